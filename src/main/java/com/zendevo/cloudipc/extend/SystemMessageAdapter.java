/*
 * Draws rows for a list of DeviceInfo messages. Whether a message is read decides both the weight
 * of its text and whether the mark shows. Both are set on every call, so a recycled row loses the
 * state of its previous message.
 */
package com.zendevo.cloudipc.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.entrematic.camera.R;
import com.zendevo.cloudipc.model.DeviceInfo;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

// The system messages' rows: the text and when it came; an unread one in bold with a mark.
public class SystemMessageAdapter extends BaseAdapter {
    private final Context context;
    private final List<DeviceInfo> messages;

    public SystemMessageAdapter(Context context, List<DeviceInfo> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.system_message_item, parent, false);
        // Taken from the list on each call, so changes to the list show at the next redraw.
        DeviceInfo message = messages.get(position);
        // read here, or marked read before (the key SystemMessageActivity saves)
        boolean read = message.isRead() || context.getSharedPreferences("entrematicameraipc", Context.MODE_PRIVATE)
                .getBoolean(message.getDeviceId() + "_" + message.getMessageId(), false);
        TextView content = (TextView) row.findViewById(R.id.tv_msg_content);
        content.setText(message.getContent());
        content.setTypeface(null, read ? android.graphics.Typeface.NORMAL : android.graphics.Typeface.BOLD);
        ((TextView) row.findViewById(R.id.tv_msg_time)).setText(
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(message.getTime())));
        row.findViewById(R.id.iv_msg_unread).setVisibility(read ? View.GONE : View.VISIBLE);
        return row;
    }
}
