package ir.tapsell.sdk.network.remote;

import android.content.Context;

import ir.tapsell.sdk.network.requestmodels.SuggestionStatusRequest;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad server's suggestion status endpoint. It keeps each request it is sent in
 * memory and answers success at once; only a test's own call to answerWith makes it answer an
 * error or a failure.
 */
public class RemoteApi {

    public enum Answer { SUCCESS, ERROR, FAILURE }

    public static final List<SuggestionStatusRequest> sentRequests = new CopyOnWriteArrayList<>();
    private static volatile Answer answer = Answer.SUCCESS;

    public static void answerWith(Answer nextAnswer) {
        answer = nextAnswer;
    }

    public static void sendSuggestionStatus(Context context, SuggestionStatusRequest request, ResponseCallback<String> callback) {
        sentRequests.add(request);
        if (answer == Answer.ERROR) {
            callback.onError(500, new IOException("server error"));
        } else if (answer == Answer.FAILURE) {
            callback.onFailure();
        } else {
            callback.onSuccess("");
        }
    }
}
