package util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET for the app's services.
 */
public class HttpGetClient {

    /**
     * Returns the response body as text, or null when the request fails; callers test for null or
     * let the JSON parser reject it.
     */
    public static String get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // getInputStream throws for an error status, so a 4xx or 5xx reply also returns null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings; the lines are rejoined with \n and get no trailing
                // newline.
                if (body.length() > 0) body.append('\n');
                body.append(line);
            }
            reader.close();
            connection.disconnect();
            return body.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
