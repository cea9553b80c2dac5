/*
 * Parses the purchase choices in a response body and hands them to UpdateProActivity through its
 * handler. A nonzero code sends message 2 at once. Otherwise the "choice" object is read. If it is
 * disabled, or any JSON error occurs, choices becomes null and message 2 is sent; if not, the
 * enabled entries are stored and message 1 follows.
 */
package app.listeners;

import com.example.ffmpeg_test.UpdateProActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateChoiceParseTask implements Runnable {

   public final UpdateProHolder owner;
   public final int code;
   public final String body;

   @Override
   public final void run() {
      int resultCode = this.code;
      if (resultCode != 0) {
         this.owner.activity.handler.sendEmptyMessage(2);
      } else {
         UpdateProActivity activity = this.owner.activity;
         String json = this.body;

         ArrayList<UpdateProActivity.ProChoice> choices;
         try {
            // The choice value is read as text and parsed again, so it must be a JSON object,
            // given either nested or as a JSON string.
            json = (new JSONObject(json)).optString("choice");
            JSONObject choiceJson = new JSONObject(json);
            // A disabled choice block gives null, the same result as a parse error, so the handler
            // cannot tell the two apart.
            if (choiceJson.optInt("disable") == 1) {
               choices = null;
            } else {
               choices = new ArrayList<>();
               JSONArray details = new JSONArray(choiceJson.optString("detail"));

               for(int index = 0; index < details.length(); ++index) {
                  JSONObject detail = details.optJSONObject(index);
                  // Only entries whose disable is not 1 are kept; a missing field reads as 0, so
                  // the entry stays.
                  if (detail.optInt("disable") != 1) {
                     String id = detail.optString("id");
                     String title = detail.optString("title");
                     String desc = detail.optString("desc");
                     detail.optInt("fee");
                     String feeShow = detail.optString("feeShow");
                     String feeDesc = detail.optString("feeDesc");
                     UpdateProActivity.ProChoice choice = new UpdateProActivity.ProChoice();
                     choice.id = id;
                     choice.title = title;
                     choice.desc = desc;
                     // The display text from feeShow, not the numeric fee, fills the fee field.
                     choice.fee = feeShow;
                     choice.feeDesc = feeDesc;
                     choices.add(choice);
                  }
               }
            }
         } catch (JSONException e) {
            e.printStackTrace();
            choices = null;
         }

         // Stored before the message is sent, so the handler reads the new list. An empty list is
         // non-null and still counts as success.
         activity.choices = choices;
         if (this.owner.activity.choices == null) {
            this.owner.activity.handler.sendEmptyMessage(2);
         } else {
            this.owner.activity.handler.sendEmptyMessage(1);
         }
      }

   }

   public UpdateChoiceParseTask(UpdateProHolder owner, int code, String body) {
      this.owner = owner;
      this.code = code;
      this.body = body;
   }
}
