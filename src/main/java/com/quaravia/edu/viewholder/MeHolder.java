/*
 * Binds one chat log entry into a row with two text views: the message body, and a details line
 * built from the author's name and an elapsed-time string from Const.monaTimesince. Null fields
 * become empty text, so setText always receives a string.
 */
package com.quaravia.edu.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu.dto.ChatLogDetailsDto;

public class MeHolder extends RecyclerView.ViewHolder {

    public TextView tv_msg;
    public TextView tv_details;

    public MeHolder(View v) {
        super(v);
        tv_msg = (TextView) v.findViewById(R.id.tv_msg);
        tv_details = (TextView) v.findViewById(R.id.tv_details);
    }

    /**
     * A null or blank nickname falls back to author_name, then to empty text. The " / " separator
     * is added only when the time string is non-empty, so a name of "Ann" with no time shows just
     * "Ann".
     */
    public void handler(ChatLogDetailsDto obj) {
        String content = obj.content;
        if (content == null) {
            content = "";
        }
        tv_msg.setText(content);

        String author_nickname = obj.author_nickname;
        if (author_nickname == null || author_nickname.trim().length() == 0) {
            author_nickname = obj.author_name;
        }
        if (author_nickname == null) {
            author_nickname = "";
        }

        String time = Const.monaTimesince(obj.timestamp);
        if (time != null && time.length() > 0) {
            time = " / " + time;
        } else {
            time = "";
        }

        String details = author_nickname + time;
        tv_details.setText(details);
    }

}
