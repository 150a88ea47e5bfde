/*
 * Turns any error delivered to it as an RxJava Consumer into a message for the user. accept first
 * records the throwable with Crashlytics, then maps its type to a string resource and passes the
 * text to the subclass's call. Subclasses only supply call, so one instance can be handed straight
 * to a subscription as its error handler.
 */
package ru.zaldavan.data.exceptions;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.stream.MalformedJsonException;

import io.reactivex.functions.Consumer;

import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

import ru.zaldavan.R;
import ru.zaldavan.utils.Utils;

public abstract class ApiException implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
        call(buildErrorMessage(throwable));
    }

    public abstract void call(String message);

    private String buildErrorMessage(Throwable throwable) {
        // Checks run in order and match with instanceof, so subclasses of these exceptions map the
        // same way. An HTTP error gives the server message; a timeout, a missing route, an unknown
        // host or malformed JSON gives the internet message; anything else gives the default.
        if (throwable instanceof HttpException) {
            return Utils.getString(R.string.error_server_connection);
        } else if (throwable instanceof SocketTimeoutException || throwable instanceof NoRouteToHostException) {
            return Utils.getString(R.string.error_internet_connection);
        } else if (throwable instanceof UnknownHostException) {
            return Utils.getString(R.string.error_internet_connection);
        } else if (throwable instanceof MalformedJsonException) {
            return Utils.getString(R.string.error_internet_connection);
        } else {
            return Utils.getString(R.string.error_default);
        }
    }
}
