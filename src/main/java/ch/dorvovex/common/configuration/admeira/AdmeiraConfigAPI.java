/*
 * Retrofit interface that loads an AdmeiraConfig with a GET to a full URL passed on each call.
 */
package ch.dorvovex.common.configuration.admeira;

import ch.dorvovex.common.configuration.admeira.model.AdmeiraConfig;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface AdmeiraConfigAPI {

    @GET
    Call<AdmeiraConfig> loadConfig(@Url String url);
}
