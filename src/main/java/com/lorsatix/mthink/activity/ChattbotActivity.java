/*
 * Shows the chatbot messages kept in the store for the signed-in user and fetches newer ones from
 * the server. onCreate loads the stored list, binds it, and asks /api/chatbot for the messages
 * after the highest stored id. buildHttpResult saves the answer message by message on the
 * background thread; onHttpSuccess then reloads the whole list from the store on the main thread.
 * messages is the adapter's own list, so it is refilled in place rather than replaced.
 */
package com.lorsatix.mthink.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorsatix.mthink.feed.json.BaseParser;
import com.lorsatix.mthink.feed.json.HttpErrorInfo;
import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.session.AppSession;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.util.HttpCallback;
import com.lorsatix.mthink.util.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The chatbot's messages, kept in the store. On start only the messages newer than the newest ever
 * received are asked from the server, so a deleted one stays deleted; a long press on a message
 * offers to delete it.
 */
public class ChattbotActivity extends FragmentActivity implements HttpCallback {
	ArrayList<TTTalkContent.ChatMessage> messages;
	ArrayAdapter<TTTalkContent.ChatMessage> adapter;
	HttpRequest chatRequest;
	/**
	 * Every load, lastId and save is keyed by this id, so each user keeps a separate message list.
	 */
	private String ownerId;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chattbot);
		ownerId = AppSession.Login.getUserId();
		messages = TTTalkContent.ChatMessage.load(this, ownerId);
		adapter = new ArrayAdapter<TTTalkContent.ChatMessage>(this, R.layout.item_chattbot, messages) {
			@Override
			public View getView(final int position, final View convertView, final ViewGroup parent) {
				// A recycled row view is reused, and only its text and date are set again.
				final View view = (convertView != null) ? convertView
						: getLayoutInflater().inflate(R.layout.item_chattbot, parent, false);
				final TTTalkContent.ChatMessage message = getItem(position);
				((TextView) view.findViewById(R.id.chattbot_message)).setText(message.message);
				((TextView) view.findViewById(R.id.chattbot_date)).setText(DateUtils.formatDateTime(
						getContext(), message.regDate, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
				return view;
			}
		};
		final ListView listView = findViewById(R.id.chattbot_list);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new ChattbotItemLongClickListener(this));
		
		// lastId is read from the store before the request, so messages received earlier are not
		// asked for again.
		chatRequest = HttpRequest.get(this, 0, "/api/chatbot", this,
				"after", String.valueOf(TTTalkContent.ChatMessage.lastId(this, ownerId)));
	}
	
	@Override
	public void onHttpStart(final int requestCode, final String requestId) {
	}
	
	@Override
	public BaseParser buildHttpResult(final int requestCode, final String url, final String content) {
		// Runs on the background thread: the new messages go to the store here.
		return new BaseParser() {
			@Override
			protected void read(final JSONObject json) {
				final JSONArray list = json.optJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					final JSONObject item = list.optJSONObject(i);
					final TTTalkContent.ChatMessage message = new TTTalkContent.ChatMessage();
					// Missing fields read as 0 or as the empty string, as optLong and optString
					// return.
					message.id = item.optLong("id");
					message.message = item.optString("message");
					message.regDate = item.optLong("regDate");
					message.save(ChattbotActivity.this, ownerId);
				}
			}
		}.parse(content);
	}
	
	@Override
	public void onHttpSuccess(final int requestCode, final String url, final BaseParser result) {
		// Reloading from the store, rather than adding the parsed messages, lists them in the
		// store's order together with every message saved before.
		messages.clear();
		messages.addAll(TTTalkContent.ChatMessage.load(this, ownerId));
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onHttpError(final int requestCode, final int status, final HttpErrorInfo errorInfo) {
		// The kept messages stay listed.
		AppLog.warn("ChattbotActivity", "onHttpError - status=" + status);
	}
	
	@Override
	protected void onDestroy() {
		// chatRequest is always set by onCreate, so there is no null check here.
		chatRequest.cancel();
		super.onDestroy();
	}
}
