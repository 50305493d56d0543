// Stand-in for the retrofit fork (com.bytedance.retrofit2): lets a served com.squareup Retrofit
// hand out the fork's Call type for API interfaces that declare it.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Request;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public final class SsCallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != Call.class) {
            return null;
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Call<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<Object> adapt(retrofit2.Call<Object> call) {
                return new SsCall<>(call);
            }
        };
    }

    static final class SsCall<T> implements Call<T> {
        private final retrofit2.Call<T> delegate;

        SsCall(retrofit2.Call<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public SsResponse<T> execute() throws IOException {
            return new SsResponse<>(delegate.execute());
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new retrofit2.Callback<T>() {
                @Override
                public void onResponse(retrofit2.Call<T> call, retrofit2.Response<T> response) {
                    callback.onResponse(SsCall.this, new SsResponse<>(response));
                }

                @Override
                public void onFailure(retrofit2.Call<T> call, Throwable t) {
                    callback.onFailure(SsCall.this, t);
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Request request() {
            return new Request(delegate.request().url().toString());
        }

        @Override
        public Call<T> clone() {
            return new SsCall<>(delegate.clone());
        }
    }
}
