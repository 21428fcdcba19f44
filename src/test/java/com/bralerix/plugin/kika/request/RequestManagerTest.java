/*
 * Tests how RequestManager.Callback sorts Retrofit outcomes into success, client error, server
 * error or network error. A real Call comes from api().fetchHomePage() but is never executed. The
 * test feeds hand-built responses and failures straight to onResponse and onFailure. Each callback
 * method appends one line to mCalls, and the order of the list is checked at the end.
 */
package com.bralerix.plugin.kika.request;

import com.bralerix.plugin.kika.model.app.LayoutList;
import com.bralerix.plugin.kika.model.app.ResultData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private final List<String> mCalls = new ArrayList<>();
    private final RequestManager.Callback<ResultData<LayoutList>> mCallback =
            new RequestManager.Callback<ResultData<LayoutList>>() {
                @Override
                public void success(Response<ResultData<LayoutList>> response, ResultData<LayoutList> body) {
                    // Records whether the body passed in is the same object as response.body().
                    mCalls.add("success " + (body == response.body()));
                }

                @Override
                public void clientError(Response<ResultData<LayoutList>> response, RequestManager.Error error,
                        String message) {
                    // Records the message the callback extracts, so the parsing of the error body
                    // can be checked.
                    mCalls.add("client " + message);
                }

                @Override
                public void serverError(Response<ResultData<LayoutList>> response, String message) {
                    mCalls.add("server " + response.code());
                }

                @Override
                public void networkError(IOException e) {
                    mCalls.add("network " + e.getMessage());
                }
            };

    @Test
    public void callbackDispatchesByStatusAndFailure() {
        Call<ResultData<LayoutList>> call = RequestManager.getInstance().api().fetchHomePage();
        mCallback.onResponse(call, Response.success(new ResultData<LayoutList>()));
        // A 404 is a client error. Its message comes from the JSON "message" field, "unknown: x"
        // here.
        mCallback.onResponse(call, Response.<ResultData<LayoutList>>error(404, body("{\"message\":\"unknown: x\"}")));
        // A 503 with an empty body is a server error, and only its status code is recorded.
        mCallback.onResponse(call, Response.<ResultData<LayoutList>>error(503, body("")));
        mCallback.onFailure(call, new IOException("refused"));
        // After the call is cancelled, its "Canceled" failure adds nothing. That is why the
        // expected list has four entries for five callbacks.
        call.cancel();
        mCallback.onFailure(call, new IOException("Canceled"));
        assertEquals("[success true, client unknown: x, server 503, network refused]", mCalls.toString());
    }

    private static ResponseBody body(String json) {
        return ResponseBody.create(MediaType.parse("application/json"), json);
    }
}
