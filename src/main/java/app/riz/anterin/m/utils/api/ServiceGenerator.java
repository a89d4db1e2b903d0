package app.riz.anterin.m.utils.api;

import app.riz.anterin.m.constants.Constants;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API services. Every request carries the merchant's phone and password as HTTP Basic
 * credentials. The API root is Constants.CONNECTION unless the system property API_URL_PROPERTY
 * points it elsewhere.
 */
public class ServiceGenerator {
    public static final String API_URL_PROPERTY = "anterin.api.url";

    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    public static <S> S createService(Class<S> serviceClass, String username, String password) {
        final String credentials = Credentials.basic(username, password);
        OkHttpClient client = BASE_CLIENT.newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", credentials)
                        .build()))
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(API_URL_PROPERTY, Constants.CONNECTION))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
