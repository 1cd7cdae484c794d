package scanid2.swtya.swtyascanidapp2;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class JsonParser {

    public JSONObject getJSONObject(String url, String body) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/json");
        OutputStream os = con.getOutputStream();
        os.write(body.getBytes("UTF-8"));
        os.close();
        try {
            Scanner s = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A");
            return new JSONObject(s.hasNext() ? s.next() : "");
        } finally {
            con.disconnect();
        }
    }

}
