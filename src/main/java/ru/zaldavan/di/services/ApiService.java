/*
 * Holds the Retrofit Api client and picks the server its requests go to.
 */
package ru.zaldavan.di.services;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.zaldavan.data.responses.AppData;
import ru.zaldavan.data.responses.Program;

public class ApiService {
	private Api mApi;

	public ApiService(Api mApi) {
		this.mApi = mApi;
	}

	public static final String BASE_URL = "https://api-host.example";

	/**
	 * A system property that points the app at another server, such as the one in stubs/.
	 */
	public static final String API_URL_PROPERTY = "ru.zaldavan.api_url";

	/**
	 * Returns the property value when it is set, otherwise BASE_URL; the property is read again on
	 * each call.
	 */
	public static String getBaseUrl() {
		return System.getProperty(API_URL_PROPERTY, BASE_URL);
	}

	public Api getApi() {
		return mApi;
	}

	public interface Api {

		/**
		 * The path starts with a slash, so Retrofit resolves it against the host and drops any
		 * path in the base URL.
		 */
		@GET("/andr/chas-online-json-2.x.php")
		Observable<AppData> getAppData(
				@Query("i") long firstInstallTime,
				@Query("l") int launchCounter,
				@Query("c") String deviceId,
				@Query("t") long watchTime);
		
		/**
		 * Retrofit leaves id_chanel out of the query when id is null.
		 */
		@GET("/andr/current_programm.php")
		Observable<Program> getProgram(@Query("id_chanel") Integer id);

	}
}
