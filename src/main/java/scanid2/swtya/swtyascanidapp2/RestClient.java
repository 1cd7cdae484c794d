/*
 * Sends one HTTP GET or POST built from parameters and headers gathered beforehand, using Apache
 * DefaultHttpClient on the calling thread, and keeps the status code, reason phrase and body text
 * in fields for the getters to read. The call order is: construct with the URL, call AddParam and
 * AddHeader, call Execute, then read the getters. Fields live as long as the instance, so
 * parameters and headers pile up across repeated Execute calls. Network and protocol errors are
 * logged and swallowed inside executeRequest, so the getters then still return 0, null or the
 * values from an earlier call.
 */
package scanid2.swtya.swtyascanidapp2;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class RestClient {

    /**
     * Chooses where parameters travel: appended to the query string for GET, or sent as a
     * URL-encoded form body for POST.
     */
    public enum RequestMethod
    {
        GET,
        POST
    }

    /**
     * Kept in insertion order with duplicates allowed, and never cleared, so a second Execute
     * sends every pair again.
     */
    private ArrayList<NameValuePair> params;
    private ArrayList<NameValuePair> headers;

    private String url;

    /**
     * Stays 0, like message stays null, until a response arrives, because a caught exception
     * leaves both untouched.
     */
    private int responseCode;
    private String message;

    /**
     * Only assigned when the reply carries an entity, so a body-less reply leaves the previous
     * text in place.
     */
    private String response;

    public String getResponse() {
        return response;
    }

    public String getErrorMessage() {
        return message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public RestClient(String url){
        this.url = url;
        params = new ArrayList<NameValuePair>();
        headers = new ArrayList<NameValuePair>();
    }

    /**
     * Only the value is URL-encoded when a GET is built; the name goes into the query string as
     * given.
     */
    public void AddParam(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
    }

    public void AddHeader(String name, String value){
        headers.add(new BasicNameValuePair(name, value));
    }

    public void Execute(RequestMethod method) throws Exception{
        switch(method){
            case GET:{
                //add parameters
                String combinedParams = "";
                if(!params.isEmpty()){
                    combinedParams+="?";
                    for(NameValuePair p : params){
                        String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(),"UTF-8");
                        // Right after "?" the length is exactly 1, so the first pair gets no
                        // leading '&' and every later pair does.
                        if(combinedParams.length() > 1)
                            combinedParams+= "&" + paramString;
                        else
                            combinedParams+= paramString;
                    }
                }
                HttpGet request = new HttpGet(url + combinedParams);
                //add headers
                for(NameValuePair h : headers){
                    request.addHeader(h.getName(), h.getValue());
                }
                executeRequest(request, url);
                break;
            }
            case POST: {
                HttpPost request = new HttpPost(url);
                //add headers
                for(NameValuePair h : headers){
                    request.addHeader(h.getName(), h.getValue());
                }
                // An empty parameter list sends a POST with no body at all rather than an empty
                // form.
                if(!params.isEmpty()){
                    request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                }
                executeRequest(request, url);
                break;
            }
        }


    }

    /**
     * Creates a new client for each request and shuts its connection manager down on the success
     * path and in both catch blocks, so no connections outlive the call; exceptions other than the
     * two caught ones propagate to Execute's caller.
     */
    private void executeRequest(HttpUriRequest request, String url) {
        HttpClient client = new DefaultHttpClient();
        HttpResponse httpResponse;
        Log.e("Swtya" , "Swtya @777 999 response 007 : " );
        try {
            httpResponse = client.execute(request);
            Log.e("Swtya" , "Swtya @777 999 response 007 : " + httpResponse);
            // Status line is read before the body, so the code and message are set even if reading
            // the entity later fails.
            responseCode = httpResponse.getStatusLine().getStatusCode();
            message = httpResponse.getStatusLine().getReasonPhrase();

            HttpEntity entity = httpResponse.getEntity();

            if (entity != null) {
                InputStream instream = entity.getContent();
                response = convertStreamToString(instream);
                instream.close();
            }
            client.getConnectionManager().shutdown();
        } catch (ClientProtocolException e)  {
            Log.e("Swtya" , "Swtya @777 999 response 007 : " + e.getLocalizedMessage());
            client.getConnectionManager().shutdown();
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Swtya" , "Swtya @777 999 response 007 : " + e.getLocalizedMessage());
            client.getConnectionManager().shutdown();
            e.printStackTrace();
        }
    }

    /**
     * Reads the stream line by line and appends "\n" after each line, so "a\r\nb" becomes
     * "a\nb\n"; on a read error it logs and returns whatever was read so far, and it always closes
     * the stream.
     */
    private static String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
