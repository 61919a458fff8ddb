/*
 * Turns route strings into screens: it parses a route, then looks the target up in a per-group
 * registry class loaded by name and opens it. buildRoute records the group and path in this
 * singleton's fields and returns a RouteRequest filled from the query string. route later reads
 * those fields, so buildRoute must come first, and a second buildRoute before open redirects the
 * earlier request too. Registered targets are either started as activities or instantiated as
 * fragments. Lookup and start failures are printed and end in a null result; only a malformed
 * route string throws to the caller.
 */
package com.android.ttcjpaysdk.base.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.ttcjpaysdk.base.service.annotation.bean.CJRouterBean;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class RouterManager {

    private static RouterManager instance;

    private static final String ROUTER_PACKAGE_NAME = "com.android.ttcjpaysdk.base.service";

    private static final String ROUTER_REG_FILE_PREFIX_NAME = ".CJPayRouter$$";

    /**
     * Written by every buildRoute call and read by route; shared by all requests, since the
     * manager is a single instance.
     */
    private String routeGroup;

    private String schema;

    /**
     * Created lazily on first use; the null check is repeated under the class lock so that
     * concurrent first calls construct only one instance.
     */
    public static RouterManager getInstance() {
        if (instance == null) {
            synchronized (RouterManager.class) {
                if (instance == null) {
                    instance = new RouterManager();
                }
            }
        }
        return instance;
    }

    private RouterManager(){
    }

    public RouteRequest buildRoute(String schema){
        if (TextUtils.isEmpty(schema)) {
            throw new IllegalArgumentException("路由schema不能为空");
        }

        if (schema.startsWith("sslocal://cjpay")) {
            routeGroup = extractRouteGroup(schema.substring(15));
            int index = schema.indexOf("?");
            if (index > -1) {
                this.schema = schema.substring(15, index);
            } else {
                this.schema = schema.substring(15);
            }
            // Parses the full original string, so the query after "?" becomes the request extras.
            return parseQueryParams(schema);
        } else if (!TextUtils.isEmpty(schema) && schema.startsWith("/")) {
            //将schema格式从/bankcard/CJPaySettingsActivity改成sslocal://cjpay/bankcard/CJPaySettingsActivity，
            // ttcjsdk内部进行兼容处理
            routeGroup = extractRouteGroup(schema);
            // For "/bankcard/CJPaySettingsActivity?x=1" the group is "bankcard" and the stored
            // path drops the query.
            int index = schema.indexOf("?");
            if (index > -1) {
                this.schema = schema.substring(0, index);
            } else {
                this.schema = schema;
            }
            // The prefix is added so the path can be parsed as a full URI and its query read.
            return parseQueryParams("sslocal://cjpay" + schema);
        } else {
            throw new IllegalArgumentException("路由schema需要以/开头，如cardbin页面：/bankcard/CJPayCardBinActivity");
        }
    }

    /**
     * Expects data starting with "/" and returns the text between the first and second slash.
     */
    private String extractRouteGroup(String data){
        // A single slash, as in "/bankcard", means there is no group segment and is rejected.
        if(data.lastIndexOf("/") == 0){
            throw new IllegalArgumentException("路由schema需要以/开头，如cardbin页面：/bankcard/CJPayCardBinActivity");
        }
        String routeGroup = data.substring(1, data.indexOf("/", 1));
        // An empty segment, as in "//x", is also rejected.
        if(TextUtils.isEmpty(routeGroup)){
            throw new IllegalArgumentException("路由schema需要以/开头，如cardbin页面：/bankcard/CJPayCardBinActivity");
        }
        return routeGroup;
    }

    /**
     * Types each query value by trying int, then long, then falling back to string. For example,
     * "a=5&b=3000000000&c=x&d" stores int 5, long 3000000000, string "x", and an empty string for
     * d.
     */
    private RouteRequest parseQueryParams(String uriStr) {
        RouteRequest request = new RouteRequest();
        Uri uri = Uri.parse(uriStr);
        // getQuery returns the decoded query, so an encoded "&" or "=" inside a value is treated
        // as a separator here.
        String queryData = uri.getQuery();
        if (!TextUtils.isEmpty(queryData)) {

            String[] params = queryData.split("&");
            for (int i = 0; i < params.length; i++) {
                //需要进行分割
                String[] keyValue = params[i].split("=", 2);
                String key = keyValue[0];
                String value = keyValue.length > 1 ? keyValue[1] : "";
                try {
                    request.withInt(key, Integer.parseInt(value));
                } catch (Exception e) {
                    try {
                        request.withLong(key, Long.parseLong(value));
                    } catch (Exception e1) {
                        try {
                            // A key repeated in the query keeps the value from its last
                            // occurrence.
                            request.withString(key, value);
                        } catch (Exception e2) {

                        }
                    }
                }
            }
        }
        return request;

    }

    /**
     * Returns the new fragment for fragment routes. It returns null after starting an activity,
     * for any other type, and whenever loading, lookup or start fails, because every exception is
     * caught and printed.
     */
    Object route(Context context, RouteRequest routeRequest, int requestCode) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        final Object obj;
        // For group "bankcard" this names
        // com.android.ttcjpaysdk.base.service.CJPayRouter$$bankcard; a group with no such class
        // fails at the lookup below.
        String registryClassName = ROUTER_PACKAGE_NAME + ROUTER_REG_FILE_PREFIX_NAME + routeGroup;
        try {
            Class clz = ZeusTransformUtils.forName(registryClassName, "com.bytedance.minigame.transfer.plugin");
            // getRouterMap is invoked with the class object as receiver, so it must be declared
            // without parameters.
            Method method = clz.getDeclaredMethod("getRouterMap");
            HashMap<String, CJRouterBean> routerMap = (HashMap<String, CJRouterBean>) ZeusTransformUtils.preCheckCast(method.invoke(clz), HashMap.class, "com.bytedance.minigame.transfer.plugin");
            if (routerMap.isEmpty()) {
                throw new RuntimeException("CJPayRouter路由表加载失败");
            }
            CJRouterBean routerBean = (CJRouterBean) ZeusTransformUtils.preCheckCast(routerMap.get(schema), CJRouterBean.class, "com.bytedance.minigame.transfer.plugin");
            // The key is the stored path without its query, such as
            // "/bankcard/CJPaySettingsActivity".
            if(routerBean == null) throw new RuntimeException(schema+"未被注册，请检查代码中是否注册了此路由");
            if (routerBean.type == CJRouterBean.Type.ACTIVITY) {
                Intent intent = new Intent(context, routerBean.targetClz);
                intent.putExtras(routeRequest.getBundle());
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity.
                if (!ZeusTransformUtils.instanceOf(context, Activity.class)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (requestCode > 0 && ZeusTransformUtils.instanceOf(context, Activity.class)) {
                    ZeusTransformUtils.startActivityForResult((Activity) ZeusTransformUtils.preCheckCast(context, Activity.class, "com.bytedance.minigame.transfer.plugin"), intent, requestCode, "com.bytedance.minigame.transfer.plugin");
                } else {
                    ZeusTransformUtils.startActivity(context, intent, "com.bytedance.minigame.transfer.plugin");
                }
                // 若存在动画，则实现Activity过渡动画
                boolean hasAnimation = routeRequest.exitAnim != 0 || routeRequest.enterAnim != 0;
                // overridePendingTransition has to follow the start call to affect it, and only an
                // Activity has it, so other contexts open with default animations.
                if (hasAnimation && ZeusTransformUtils.instanceOf(context, Activity.class)) {
                    ((Activity) ZeusTransformUtils.preCheckCast(context, Activity.class, "com.bytedance.minigame.transfer.plugin")).overridePendingTransition(routeRequest.enterAnim, routeRequest.exitAnim);
                }
            } else if (routerBean.type == CJRouterBean.Type.FRAGMENT) {
                // Built through the target's no-argument constructor; it gets the request's own
                // bundle as its arguments.
                obj = ZeusTransformUtils.preCheckCast(routerBean.targetClz.newInstance(), Fragment.class, "com.bytedance.minigame.transfer.plugin");
                ((Fragment) obj).setArguments(routeRequest.getBundle());
                return obj;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }
}
