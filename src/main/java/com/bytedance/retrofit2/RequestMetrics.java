/*
 * Collects per-request timing and diagnostic values in five nested sections, each of which can
 * snapshot itself with copy() and most of which render themselves to JSON. Numeric fields start at
 * -1 as an unset marker and are filled in by callers, while BodyInfo and ConnectionInfo also offer
 * timers that measure elapsed System.nanoTime() between a start call and a stop call. One
 * process-wide mask, set through setMetricsMask, decides which sections toJson() emits; it starts
 * at -1, which has every bit set, so every section is on until the mask is changed. The outer
 * toJson() assembles the event, body, connection and misc sections into one object, and copy()
 * copies all five sections into a separate object.
 */
package com.bytedance.retrofit2;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayDeque;
import java.util.Deque;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestMetrics {
    /**
     * Shared by every instance and read at each toJson() call; volatile, so a mask set on one
     * thread is seen by toJson() running on another.
     */
    private static volatile int sMetricsMask = -1;

    // Bits of the metrics mask that enable each section in toJson()
    public static int eventMask = 0x1 << 5;
    public static int bodyMask = 0x1 << 6;
    public static int connMask = 0x1 << 7;
    public static int miscMask = 0x1 << 8;

    /**
     * Sections are plain public fields that callers write into directly; copy() replaces each one
     * with its own copy instead of sharing it.
     */
    public EventTimes eventTs = new EventTimes();
    public BodyInfo bizSpan = new BodyInfo();
    public ConnectionInfo innerSpan = new ConnectionInfo();
    public CookieInfo cookieInfo = new CookieInfo();
    public MiscInfo misc = new MiscInfo();
    public String label = "";

    /**
     * Eight start/end point values, each left at -1 until a caller stores one; toJson() writes all
     * eight whether or not they were set.
     */
    public static class EventTimes {
        public long prpConnS = -1L;
        public long prpConnE = -1L;
        public long exeConnS = -1L;
        public long exeConnE = -1L;
        public long prcRspBdyS = -1L;
        public long prcRspBdyE = -1L;
        public long frsRdRspBdyS = -1L;
        public long lstRdRspBdyE = -1L;

        public EventTimes copy(){
            EventTimes copy = new EventTimes();
            copy.prpConnS = this.prpConnS;
            copy.prpConnE = this.prpConnE;
            copy.exeConnS = this.exeConnS;
            copy.exeConnE = this.exeConnE;
            copy.prcRspBdyS = this.prcRspBdyS;
            copy.prcRspBdyE = this.prcRspBdyE;
            copy.frsRdRspBdyS = this.frsRdRspBdyS;
            copy.lstRdRspBdyE = this.lstRdRspBdyE;
            return copy;
        }

        public JSONObject toJson() throws JSONException {
            // With the bit clear this returns null, and the outer toJson() then drops the key,
            // because org.json's put with a null value removes the mapping.
            if ((sMetricsMask & eventMask) == 0) {
                return null;
            }

            JSONObject json = new JSONObject();
            // Each value goes through TimeUtils.microsToMillis and is stored as a decimal string,
            // not a JSON number; a field still at -1 is converted the same way as a real value.
            json.put("prp_conn_s", String.valueOf(TimeUtils.microsToMillis(prpConnS)));
            json.put("prp_conn_e", String.valueOf(TimeUtils.microsToMillis(prpConnE)));
            json.put("exe_conn_s", String.valueOf(TimeUtils.microsToMillis(exeConnS)));
            json.put("exe_conn_e", String.valueOf(TimeUtils.microsToMillis(exeConnE)));
            json.put("prc_rsp_bdy_s", String.valueOf(TimeUtils.microsToMillis(prcRspBdyS)));
            json.put("prc_rsp_bdy_e", String.valueOf(TimeUtils.microsToMillis(prcRspBdyE)));
            json.put("frs_rd_rsp_bdy_s", String.valueOf(TimeUtils.microsToMillis(frsRdRspBdyS)));
            json.put("lst_rd_rsp_bdy_e", String.valueOf(TimeUtils.microsToMillis(lstRdRspBdyE)));

            return json;
        }
    }

    public static class BodyInfo {
        /**
         * Scratch value for markStart/stopTimer only, with -1 meaning no timer is running; it is
         * carried by copy() but never written by toJson().
         */
        private long startNanos = -1L;
        public long bodyEncrypt = -1L;
        public long onTryInit = -1L;
        public long initCookie = -1L;
        public long bdTuring = -1L;
        public long acntRty = -1L;
        public long rotRty = -1L;
        public long reqAudit = -1L;
        public long waitRdRspBdy = -1L;
        public long rdRspBdyIntvl = -1L;
        public long inputStreamPrc = -1L;

        public BodyInfo copy() {
            BodyInfo copy = new BodyInfo();
            copy.startNanos = this.startNanos;
            copy.bodyEncrypt = this.bodyEncrypt;
            copy.onTryInit = this.onTryInit;
            copy.initCookie = this.initCookie;
            copy.bdTuring = this.bdTuring;
            copy.acntRty = this.acntRty;
            copy.rotRty = this.rotRty;
            copy.reqAudit = this.reqAudit;
            copy.waitRdRspBdy = this.waitRdRspBdy;
            copy.rdRspBdyIntvl = this.rdRspBdyIntvl;
            copy.inputStreamPrc = this.inputStreamPrc;
            return copy;
        }

        /**
         * Overwrites any earlier start, so only one BodyInfo timer can run at a time; nested
         * timing needs ConnectionInfo's stack.
         */
        public void markStart() {
            startNanos = System.nanoTime();
        }

        // Return nanoseconds since markStart() and clear the internal start timestamp
        public long stopTimer() {
            // Precondition: markStart() ran first. Otherwise startNanos is -1 and the result is
            // System.nanoTime() + 1. The value is in nanoseconds and is not stored in any field
            // here.
            long ret = System.nanoTime() - startNanos;
            startNanos = -1L;
            return ret;
        }

        public JSONObject toJson() throws JSONException {
            if ((sMetricsMask & bodyMask) == 0) {
                return null;
            }
            JSONObject json = new JSONObject();
            // put into json output
            json.put("bdy_encrypt", String.valueOf(TimeUtils.microsToMillis(bodyEncrypt)));
            json.put("on_try_init", String.valueOf(TimeUtils.microsToMillis(onTryInit)));
            json.put("init_cookie", String.valueOf(TimeUtils.microsToMillis(initCookie)));
            json.put("bd_turing", String.valueOf(TimeUtils.microsToMillis(bdTuring)));
            json.put("acnt_rty", String.valueOf(TimeUtils.microsToMillis(acntRty)));
            json.put("rot_rty", String.valueOf(TimeUtils.microsToMillis(rotRty)));
            json.put("wait_rd_rsp_bdy", String.valueOf(TimeUtils.microsToMillis(waitRdRspBdy)));
            json.put("rd_rsp_bdy_intvl", String.valueOf(TimeUtils.microsToMillis(rdRspBdyIntvl)));
            json.put("input_stream_prc", String.valueOf(TimeUtils.microsToMillis(inputStreamPrc)));
            // reqAudit is the only optional key in this section: it is written only when positive,
            // so both the -1 default and zero are left out.
            if (reqAudit > 0) {
                json.put("req_audit", String.valueOf(TimeUtils.microsToMillis(reqAudit)));
            }
            return json;
        }
    }

    public static class ConnectionInfo {
        /**
         * LIFO stack of System.nanoTime() starts, so timers can nest: each stopTimer() closes the
         * most recent pushStart() that is still open.
         */
        private Deque<Long> timeStack = new ArrayDeque<>();
        public long queryFlt = -1L;   // qry_flt
        public long lastConsConn = -1L;
        public long lastConfConn = -1L;
        public long reflect = -1L;
        public long lastExeConn = -1L;
        public long consConfNRtyConn = -1L;
        public long prcRspBdy = -1L;
        public long postPrcRspBdy = -1L;
        public long totalRdRspBdy = -1L;

        public void pushStart() {
            timeStack.push(System.nanoTime());
        }

        // Return nanoseconds since the latest pushStart() and pop it, or -1 on failure
        public long stopTimer() {
            long ret = -1L;
            try {
                // pop() on an empty deque throws NoSuchElementException, which the catch turns
                // into a printed trace and a -1 result; e.g. after two pushStart() calls, two
                // stopTimer() calls return durations and a third returns -1.
                long start = (Long) ZeusTransformUtils.preCheckCast(timeStack.pop(), Long.class, "com.bytedance.minigame.transfer.plugin");
                ret = System.nanoTime() - start;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        public JSONObject toJson() throws JSONException {
            if ((sMetricsMask & connMask) == 0) {
                return null;
            }
            JSONObject json = new JSONObject();
            json.put("qry_flt", String.valueOf(TimeUtils.microsToMillis(queryFlt)));
            json.put("last_cons_conn", String.valueOf(TimeUtils.microsToMillis(lastConsConn)));
            json.put("last_conf_conn", String.valueOf(TimeUtils.microsToMillis(lastConfConn)));
            json.put("last_exe_conn", String.valueOf(TimeUtils.microsToMillis(lastExeConn)));
            json.put("cons_conf_n_rty_conn", String.valueOf(TimeUtils.microsToMillis(consConfNRtyConn)));
            json.put("prc_rsp_bdy", String.valueOf(TimeUtils.microsToMillis(prcRspBdy)));
            json.put("post_prc_rsp_bdy", String.valueOf(TimeUtils.microsToMillis(postPrcRspBdy)));
            json.put("total_rd_rsp_bdy", String.valueOf(TimeUtils.microsToMillis(totalRdRspBdy)));
            json.put("reflect", String.valueOf(TimeUtils.microsToMillis(reflect)));
            return json;
        }

        public ConnectionInfo copy() {
            ConnectionInfo copy = new ConnectionInfo();
            copy.queryFlt = this.queryFlt;
            copy.lastConsConn = this.lastConsConn;
            copy.lastConfConn = this.lastConfConn;
            copy.lastExeConn = this.lastExeConn;
            copy.consConfNRtyConn = this.consConfNRtyConn;
            copy.prcRspBdy = this.prcRspBdy;
            copy.postPrcRspBdy = this.postPrcRspBdy;
            copy.totalRdRspBdy = this.totalRdRspBdy;
            copy.reflect = this.reflect;
            // A fresh ConnectionInfo already has an empty deque, so it is replaced only when there
            // are pending starts to carry over; the copy then holds the same start values, and a
            // later stopTimer() on either object pops only its own deque.
            if (!this.timeStack.isEmpty()) {
                copy.timeStack = new ArrayDeque<>();
                for (Object s : this.timeStack) {
                    copy.timeStack.push((Long) ZeusTransformUtils.preCheckCast(s, Long.class, "com.bytedance.minigame.transfer.plugin"));
                }
            }
            return copy;
        }
    }

    /**
     * Only addCookie and saveCookie reach the JSON, written as raw values without TimeUtils
     * conversion; the start/end fields are carried only by copy().
     */
    public static class CookieInfo {
        public long cookieReadStart = -1L;
        public long cookieReadEnd = -1L;
        public long cookieWriteStart = -1L;
        public long cookieWriteEnd = -1L;
        public long cookieSyncStart = -1L;
        public long cookieSyncEnd = -1L;
        public long cookieUpdateStart = -1L;
        public long cookieUpdateEnd = -1L;
        public long addCookie = -1L;
        public long saveCookie = -1L;

        public JSONObject toJson() throws JSONException {
            // Gated by the connMask bit, the same bit as ConnectionInfo, so both sections are
            // enabled or disabled together.
            if ((sMetricsMask & connMask) == 0) {
                return null;
            }

            JSONObject json = new JSONObject();

            json.put("add_cookie", String.valueOf(addCookie));
            json.put("save_cookie", String.valueOf(saveCookie));

            return json;
        }

        public CookieInfo copy() {
            CookieInfo copy = new CookieInfo();

            copy.cookieReadStart = this.cookieReadStart;
            copy.cookieReadEnd = this.cookieReadEnd;
            copy.cookieWriteStart = this.cookieWriteStart;
            copy.cookieWriteEnd = this.cookieWriteEnd;
            copy.cookieSyncStart = this.cookieSyncStart;
            copy.cookieSyncEnd = this.cookieSyncEnd;
            copy.cookieUpdateStart = this.cookieUpdateStart;
            copy.cookieUpdateEnd = this.cookieUpdateEnd;
            copy.addCookie = this.addCookie;
            copy.saveCookie = this.saveCookie;

            return copy;
        }
    }

    /**
     * Holds loosely typed extras; toJson() emits only reqAudit, nested as a JSON object rather
     * than as a string.
     */
    public static class MiscInfo {
        public boolean flag = false;
        public int code = -1;
        public JSONObject extra = null;
        public long timestamp = -1L;
        public boolean enabled = false;
        public Object payload = null;

        public JSONObject reqAudit = null;

        public JSONObject toJson() throws JSONException {
            if ((sMetricsMask & miscMask) == 0) {
                return null;
            }

            JSONObject json = new JSONObject();
            // With reqAudit null the section is still returned, as an empty object, so the misc
            // key stays present whenever the misc bit is set.
            if (reqAudit != null) {
                json.put("req_audit", reqAudit);
            }

            return json;
        }

        public MiscInfo copy() {
            MiscInfo copy = new MiscInfo();

            copy.flag = flag;
            copy.code = code;
            copy.timestamp = timestamp;
            copy.enabled = enabled;
            copy.payload = payload;
            // extra and reqAudit are copied by serialising and re-parsing, while payload is copied
            // by reference and stays shared. Both re-parses sit in one try, so if the first
            // throws, reqAudit is also left null in the copy.
            try {
                if (extra != null) {
                    copy.extra = new JSONObject(extra.toString());
                }
                if (reqAudit != null) {
                    copy.reqAudit = new JSONObject(reqAudit.toString());
                }
            } catch (JSONException ignored) {
                // ignore
            }

            return copy;
        }
    }

    /**
     * Applies to every RequestMetrics, including ones already built, because each toJson() reads
     * the mask when called; e.g. eventMask | miscMask (0x20 | 0x100 = 0x120) keeps only event_ts
     * and misc.
     */
    public static void setMetricsMask(int mask) {
        sMetricsMask = mask;
    }

    /**
     * Builds the top-level object from event_ts, biz_span, inner_span and misc; a section whose
     * mask bit is clear returns null and its key is left out. cookieInfo is not included here.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_ts", eventTs.toJson());
        json.put("biz_span", bizSpan.toJson());
        json.put("inner_span", innerSpan.toJson());
        json.put("misc", misc.toJson());
        return json;
    }

    /**
     * Each section is replaced by its own copy; label is an immutable String, so sharing the
     * reference is enough.
     */
    public RequestMetrics copy() {
        RequestMetrics copy = new RequestMetrics();
        copy.eventTs = eventTs.copy();
        copy.bizSpan = bizSpan.copy();
        copy.innerSpan = innerSpan.copy();
        copy.cookieInfo = cookieInfo.copy();
        copy.misc = misc.copy();
        copy.label = label;
        return copy;
    }
}
