/*
 * Handler shaped for Rx retryWhen that re-authenticates after HTTP 401 failures. Each error from
 * the failing request is checked first. Any non-401 error is thrown out of the filter, which ends
 * retrying with that error wrapped in a RuntimeException. Each of the first three 401s fetches a
 * new token through the API and stores it in the key manager, and that emission triggers a
 * resubscription. A fourth 401 turns into RetryFailedException.
 */
package com.nordator.android.rx;

import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.api.model.LoginPayload;
import com.nordator.android.api.model.LoginResponse;
import com.nordator.android.util.Log2;

import retrofit.RetrofitError;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class RetryWithTokenFunc implements Func1<Observable<? extends Throwable>, Observable<?>> {

    NordatorApiService api;

    HeaderAndKeyManager keyManager;

    public RetryWithTokenFunc(NordatorApiService api, HeaderAndKeyManager keyManager) {

        this.api = api;
        this.keyManager = keyManager;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> observable) {

        return observable.filter(new Func1<Throwable, Boolean>() {
            @Override
            public Boolean call(Throwable error) {

                // A missing response, as in network failures, counts as a non-auth error.
                boolean isAuth = error instanceof RetrofitError && ((RetrofitError) error).getResponse() != null && ((RetrofitError) error).getResponse().getStatus() == 401;
                if (!isAuth) {
                    Log2.d("not auth error");
                    // Throwing inside filter makes the notification stream fail, which ends the
                    // retry loop with this wrapped error instead of retrying.
                    throw new RuntimeException(error);
                } else {
                    Log2.d("auth error");
                }
                return isAuth;
            }
        })
                .zipWith(Observable.just(false, false, false, true), new Func2<Throwable, Boolean, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable, Boolean isTooManyErrors) {
                        return isTooManyErrors;
                    }
                })
                .flatMap(new Func1<Boolean, Observable<LoginResponse>>() {
                    @Override
                    public Observable<LoginResponse> call(Boolean isTooManyErrors) {

                        if (isTooManyErrors) {
                            Log2.d("too many error attempts");
                            // Emitting an error here stops the retries with RetryFailedException.
                            return Observable.error(new RetryFailedException("too many attempts, erroring out"));
                        }

                        return api.retrieveToken(new LoginPayload());
                    }

                })
                .doOnNext(new Action1<LoginResponse>() {
                    @Override
                    public void call(LoginResponse loginResponse) {

                        Log2.d("saving token");
                        // doOnNext runs before the item reaches the retry logic, so the new token
                        // is stored before the request is resubscribed.
                        keyManager.setApiToken(loginResponse.token);
                    }
                });
    }

    /**
     * Inner (non-static) exception raised on the fourth consecutive 401.
     */
    public class RetryFailedException extends RuntimeException {

        public RetryFailedException(String detailMessage) {
            super(detailMessage);
        }
    }
}
