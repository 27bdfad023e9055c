package com.lorsatix.mthink.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The order the user gave the channels, by channel id, kept in SharedPreferences. Channels it does
 * not know yet come last, in the order given.
 */
public class ChannelOrderStore {
	private static ChannelOrderStore instance;
	private final Context context;
	private final ArrayList<String> order = new ArrayList<String>();

	/** The store of the application; a new application context (a restart) reads the saved order again. */
	public static synchronized ChannelOrderStore get(final Context ctx) {
		if ((instance == null) || (instance.context != ctx.getApplicationContext())) {
			instance = new ChannelOrderStore(ctx);
		}
		return instance;
	}

	public ChannelOrderStore(final Context ctx) {
		context = ctx.getApplicationContext();
		final String saved = prefs().getString("order", "");
		if (! saved.isEmpty()) {
			order.addAll(Arrays.asList(saved.split(",")));
		}
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("channel_order", Context.MODE_PRIVATE);
	}

	public List<TTTalkContent.Channel> sort(final List<TTTalkContent.Channel> channels) {
		final ArrayList<TTTalkContent.Channel> sorted = new ArrayList<TTTalkContent.Channel>();
		for (final String id : order) {
			for (final TTTalkContent.Channel channel : channels) {
				if (channel.id.equals(id)) {
					sorted.add(channel);
				}
			}
		}
		for (final TTTalkContent.Channel channel : channels) {
			if (! sorted.contains(channel)) {
				sorted.add(channel);
			}
		}
		return sorted;
	}

	public void setOrder(final List<TTTalkContent.Channel> channels) {
		order.clear();
		for (final TTTalkContent.Channel channel : channels) {
			order.add(channel.id);
		}
	}

	public void save() {
		prefs().edit().putString("order", TextUtils.join(",", order)).apply();
	}
}
