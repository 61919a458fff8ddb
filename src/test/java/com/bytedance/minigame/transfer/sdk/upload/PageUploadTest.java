/*
 * Asks WebJobs to pick a picture and upload it as a page of the container would, then reads the
 * answer the page received. A picture that passes is stored on the local server, and the page gets
 * its id, uri and a local URL. A picture below min_width is refused with status -5 before anything
 * is uploaded.
 */
package com.bytedance.minigame.transfer.sdk.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.minigame.transfer.example.WebJobs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.WebEndpoints;

/** Media pick and upload, as a page of the container asks for it. */
@RunWith(RobolectricTestRunner.class)
public class PageUploadTest {

    @Before
    public void setUp() throws Exception {
        WebJobs.prepare();
    }

    /**
     * Takes the JSON after "page got " in the trace and returns its __params object, the body the
     * page sees.
     */
    private static JSONObject answer(String result) throws Exception {
        return new JSONObject(result.substring(result.indexOf("page got ") + "page got ".length())).getJSONObject("__params");
    }

    @Test
    public void aPickedPictureIsUploadedAndThePageGetsItsIdAndLocalUrl() throws Exception {
        // The upload details sit two levels deep, under data and then data again.
        JSONObject data = answer(WebJobs.uploadFromPage(WebJobs.picture("kept.png"), new JSONObject()))
                .getJSONObject("data").getJSONObject("data");

        String id = data.getString("oid");
        // The uri is "upload/" followed by the same oid.
        assertEquals("upload/" + id, data.getString("uri"));
        // The server stored non-empty bytes under that id.
        assertTrue(WebEndpoints.UPLOADS.get(id).length > 0);
        assertTrue(data.getString("local_url").startsWith("minigamesdkfile://local.file?path="));
    }

    @Test
    public void aPictureSmallerThanThePageAllowsIsRefusedBeforeUploading() throws Exception {
        int before = WebEndpoints.UPLOADS.size();

        // min_width 100 is more than small.png allows. The answer is status -5 with 图片过小，请重新选择
        // (picture too small, choose again).
        JSONObject answer = answer(WebJobs.uploadFromPage(WebJobs.picture("small.png"), new JSONObject().put("min_width", 100)));

        assertEquals(-5, answer.getJSONObject("data").getInt("status"));
        assertEquals("图片过小，请重新选择", answer.getString("msg"));
        // An unchanged count shows the refusal came before any upload.
        assertEquals(before, WebEndpoints.UPLOADS.size());
    }
}
