/*
 * Checks the two request paths the screens use against the stub server: the core engine reached
 * through MainActivity's data accesser, and HttpRequestFactory with an HttpRequestAdapter
 * callback. Both deliver replies asynchronously, so each test waits on an AtomicReference that its
 * callback fills.
 */
package com.velderel.iwant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.core.engine.BaseEngine;
import com.core.engine.impl.ServerDataAccesser;
import com.lidroid.xutils.http.RequestParams;
import com.talrolor.ConstantValue;
import com.talrolor.model.CountryIdInfo;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.util.UrlConfig;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The two ways the screens reach the server: the core data engine and HttpRequestFactory. */
public class DataAccessTest extends AppTestCase {

    @Test
    public void engineSendsTheDeclaredParameterNamesAndParsesTheReply() {
        // The accesser comes from a set-up MainActivity; the values array is matched in order to
        // the parameter names declared for the path, here one area name.
        ServerDataAccesser accesser = Robolectric.buildActivity(MainActivity.class).setup().get().getDataAccesser();
        final AtomicReference<CountryIdInfo> reply = new AtomicReference<CountryIdInfo>();
        accesser.access(ConstantValue.URL.PATTERN_COUNTRY_ID, new String[] { "金水区" }, CountryIdInfo.class,
                new BaseEngine.DataCallBack<CountryIdInfo>() {
                    @Override
                    public void onNewDataComming(CountryIdInfo data) {
                        reply.set(data);
                    }
                });
        waitUntil(() -> reply.get() != null);
        assertEquals(10000, reply.get().getCode());
        // The reply is parsed into CountryIdInfo as a whole, the top-level code and the nested
        // resultCode alike.
        assertEquals(410105, reply.get().getResultCode().getAreaId());
    }

    @Test
    public void engineRefusesUndeclaredPathsAndWrongParameterCounts() {
        ServerDataAccesser accesser = Robolectric.buildActivity(MainActivity.class).setup().get().getDataAccesser();
        try {
            // No callback is given because access() is expected to throw for the path itself.
            accesser.access("/index.php/api5/woyao/not_declared", null, String.class, null);
            fail("an undeclared path must throw");
        } catch (RuntimeException expected) {
        }
        try {
            // The path declares one name, so two values must be refused.
            accesser.access(ConstantValue.URL.PATTERN_COUNTRY_ID, new String[] { "金水区", "extra" }, String.class, null);
            fail("a value count other than the declared names must throw");
        } catch (RuntimeException expected) {
        }
    }

    /**
     * Minimal reply models shaped after the area reply: resultCode holding area_id, on top of
     * BaseModel's code and message.
     */
    static class AreaId {
        String area_id;
    }

    static class AreaReply extends BaseModel {
        AreaId resultCode;
    }

    @Test
    public void factoryParsesSuccessAndHandsOtherCodesToTheErrorCallback() {
        final AtomicReference<AreaReply> parsed = new AtomicReference<AreaReply>();
        final AtomicReference<BaseModel> error = new AtomicReference<BaseModel>();
        RequestParams params = new RequestParams();
        params.addBodyParameter("area_name", "郑州");
        HttpRequestFactory.sendPostRequest(UrlConfig.GET_AREA_ID, params,
                new HttpRequestAdapter<AreaReply>() {
                    @Override
                    public void onParseSuccess(AreaReply response, String result) {
                        parsed.set(response);
                    }
                });
        waitUntil(() -> parsed.get() != null);
        assertEquals("410100", parsed.get().resultCode.area_id);

        params = new RequestParams();
        params.addBodyParameter("area_name", "火星");
        HttpRequestFactory.sendPostRequest(UrlConfig.GET_AREA_ID, params,
                new HttpRequestAdapter<AreaReply>() {
                    @Override
                    public void onParseSuccess(AreaReply response, String result) {
                        parsed.set(null);
                    }

                    @Override
                    public void onHttpCodeIsError(BaseModel result) {
                        error.set(result);
                    }
                });
        waitUntil(() -> error.get() != null);
        // An area the stub does not serve returns code 40000 and a message naming it, and that
        // reply goes to onHttpCodeIsError.
        assertEquals("40000", error.get().code);
        assertEquals("暂未开通该地区: 火星", error.get().message);
        // parsed still holds the first call's reply; had the second reply reached onParseSuccess,
        // it would have been set to null.
        assertEquals("410100", parsed.get().resultCode.area_id);
    }
}
