/*
 * Fetches a channel's programme over one shared OkHttp client. getProgramm appends an id_chanel
 * query parameter to Utils.getUrlProgramm() and enqueues the call, and both callbacks funnel into
 * reply. reply posts to a main-looper Handler, so the listener always runs on the UI thread. The
 * listener gets the same bytes twice: as a Reader and as the raw array. A network failure and a
 * status outside 200 to 299 both arrive as a zero-length array.
 */
package ru.zaldavan;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ru.zaldavan.customcomponents.Utils;

/**
 * Asks the older programme URL for a channel's programme and hands the reply to the listener on
 * the UI thread; a failed request is handed on as an empty reply.
 */
public class RequestsToServer {

    public interface OnReplyServerListener {
        void onReplyServer(Reader receivedData, byte[] arrayByte);
    }

    /**
     * Static, so every instance shares one client with its connection pool and dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final OnReplyServerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RequestsToServer(OnReplyServerListener listener) {
        this.listener = listener;
    }

    public void getProgramm(String idChannel) {
        // HttpUrl.get throws IllegalArgumentException when the base string isn't a valid http or
        // https URL. addQueryParameter percent-encodes the id.
        HttpUrl url = HttpUrl.get(Utils.getUrlProgramm()).newBuilder()
                .addQueryParameter("id_chanel", idChannel)
                .build();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reply(new byte[0]);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully into memory on OkHttp's background thread before the
                // response is closed.
                reply(response.isSuccessful() ? response.body().bytes() : new byte[0]);
                response.close();
            }
        });
    }

    private void reply(byte[] bytes) {
        // The reader decodes with the platform default charset. The array is the same one wrapped
        // by the stream, not a copy.
        handler.post(() -> listener.onReplyServer(new InputStreamReader(new ByteArrayInputStream(bytes)), bytes));
    }
}
