package scanid2.swtya.swtyascanidapp2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetNotificationsResult {

    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("notes")
    @Expose
    private List<Note> notes = new ArrayList<Note>();

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public List<Note> getNotes() {
        return notes;
    }

}
