/*
 * Parses the online file list from a response and hands the outcome to OnlineFileActivity through
 * its handler. A nonzero result code skips parsing and sends message 2. Otherwise each top-level
 * JSON key becomes one group. The list, or null on any JSON error, is stored in the activity's
 * groups field. Then message 1 (success) or 2 (failure) is sent.
 */
package app.listeners;

import android.os.Handler;

import com.example.ffmpeg_test.OnlineFileActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OnlineListParseTask implements Runnable {

   public final OnlineListCallback owner;
   public final int code;
   public final String body;

   @Override
   public final void run() {
      int resultCode = this.code;
      int what = 2;
      Handler handler;
      // Any code other than 0 counts as failure, and the body is never read.
      if (resultCode != 0) {
         handler = this.owner.activity.handler;
      } else {
         OnlineFileActivity activity = this.owner.activity;
         String json = this.body;

         ArrayList<OnlineFileActivity.OnlineFileGroup> groups;
         try {
            groups = new ArrayList<>();
            JSONObject root = new JSONObject(json);
            Iterator<String> keys = root.keys();

            while(keys.hasNext()) {
               String key = keys.next();
               // Each value is read as text and parsed again, so a value that is not a JSON object
               // throws and fails the whole list.
               JSONObject groupJson = new JSONObject(root.optString(key));
               OnlineFileActivity.OnlineFileGroup group = new OnlineFileActivity.OnlineFileGroup();
               group.key = key;
               group.title = groupJson.optString("title");
               group.picUrl = groupJson.optString("pic");
               group.entries = new ArrayList<>();
               // The group is added before its details are read. A group with no "detail", or one
               // marked disable 1, still appears with an empty entry list.
               groups.add(group);
               if (groupJson.has("detail")) {
                  int disable = groupJson.optInt("disable");
                  if (disable != 1) {
                     JSONArray details = new JSONArray(groupJson.optString("detail"));

                     for(int index = 0; index < details.length(); ++index) {
                        JSONObject detail = details.optJSONObject(index);
                        // Entries with disable 1 are dropped; a missing disable field reads as 0,
                        // so the entry is kept.
                        if (detail.optInt("disable") != 1) {
                           String id = detail.optString("id");
                           String name = detail.optString("name");
                           String desc = detail.optString("desc");
                           String pic = detail.optString("pic");
                           OnlineFileActivity.OnlineFileGroup.OnlineFileEntry entry = new OnlineFileActivity.OnlineFileGroup.OnlineFileEntry();
                           entry.fileId = id;
                           entry.fileName = name;
                           entry.fileSize = desc;
                           // Fields are mapped as the code sets them: desc goes into fileSize and
                           // pic goes into fileUrl.
                           entry.fileUrl = pic;
                           // A missing "content" field reads as an empty string, which is not a
                           // JSON array. That throws and discards every group, not just this
                           // entry.
                           JSONArray contentArray = new JSONArray(detail.optString("content"));
                           ArrayList<String> contents = new ArrayList<>();

                           for(int contentIndex = 0; contentIndex < contentArray.length(); ++contentIndex) {
                              String content = contentArray.getString(contentIndex);
                              contents.add(content);
                           }

                           group.entries.add(entry);
                        }
                     }
                  }
               }
            }
         } catch (JSONException e) {
            e.printStackTrace();
            // Any parse error gives null rather than a partial list, and the check below turns
            // that into message 2.
            groups = null;
         }

         // Written before the message is sent, so the handler sees the new groups. An empty but
         // non-null list still counts as success.
         activity.groups = groups;
         OnlineFileActivity current = this.owner.activity;
         if (current.groups == null) {
            handler = current.handler;
            what = 2;
         } else {
            handler = current.handler;
            what = 1;
         }
      }

      handler.sendEmptyMessage(what);
   }

   public OnlineListParseTask(OnlineListCallback owner, int code, String body) {
      this.owner = owner;
      this.code = code;
      this.body = body;
   }
}
