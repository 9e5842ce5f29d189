package com.garnorex.sdk;

import com.garnorex.sdk.credential.Credential;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Properties;

import org.joda.time.DateTime;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Entry point of the client library: builds the REST services for one credential. The endpoint
 * is the setting "endpoint" in com/garnorex/sdk/api.properties on the class path.
 */
public class RobinApi {

    private final RestAdapter restAdapter;

    public RobinApi(final Credential credential) {
        // With this naming policy a field such as startedAt is written and read as started_at.
        // Joda DateTime gets its own adapter because Gson has none built in for it.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
                .create();
        // Built once per credential, so every service from getService shares this endpoint,
        // converter and header.
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(loadEndpoint())
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // Runs for every request, so each call carries the value the credential
                        // returns at that moment.
                        request.addHeader("Authorization", credential.getAuthorization());
                    }
                })
                .build();
    }

    /**
     * Retrofit builds an implementation of an annotated interface such as EventService or
     * PlacesService. It can be called as often as needed.
     */
    public <T> T getService(Class<T> serviceClass) {
        return restAdapter.create(serviceClass);
    }

    private static String loadEndpoint() {
        // A relative name, so the file is looked up in the package of this class.
        InputStream in = RobinApi.class.getResourceAsStream("api.properties");
        // Fails while the API object is being built, not on the first request, when the file is
        // not on the class path.
        if (in == null) {
            throw new IllegalStateException("com/garnorex/sdk/api.properties is missing");
        }
        Properties settings = new Properties();
        // try-with-resources closes the stream even when load throws.
        try (InputStream settingsFile = in) {
            settings.load(settingsFile);
        } catch (IOException e) {
            throw new IllegalStateException("com/garnorex/sdk/api.properties is unreadable", e);
        }
        return settings.getProperty("endpoint");
    }

    /**
     * Dates travel as ISO-8601 strings; the offset they carry is kept.
     */
    private static class DateTimeAdapter implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {
        @Override
        public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
            // toString writes ISO-8601 with milliseconds and the zone offset of the value.
            return new JsonPrimitive(src.toString());
        }

        @Override
        public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // parse keeps the offset written in the string instead of converting to the default
            // zone.
            return DateTime.parse(json.getAsString());
        }
    }
}
