/*
 * Renders incident groups as expandable headers with an up or down arrow, and each incident as a
 * row. Each row's message is parsed as HTML with tappable links. Tapping a row passes its incident
 * to the click consumer from the base class. Tapping a link inside the message opens its URL
 * through AppHelper.gotoWebsite. childViewInt and groupViewInt choose the layouts that the view
 * methods inflate when no recycled view is passed.
 */
package com.evtaren.app.trafficcam.incident;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.functional.Consumer;
import com.evtaren.app.trafficcam.R;

import java.util.ArrayList;

public final class TrafficIncidentsAdapter extends BaseTrafficIncidentsAdapter {

	public TrafficIncidentsAdapter(Context context,
			ArrayList<TrafficIncidentGroup> groups, Consumer<TrafficIncident> clickConsumer) {
		super(context, groups, clickConsumer);
	}

	public static class GroupViewHolder {
		public ImageView indicatorView;
		public TextView groupNameView;
	}

	public static class ChildViewHolder {
		public TextView messageView;
	}

	private void onChildClick(TrafficIncident incident,View view) {
		clickConsumer.accept(incident);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(childViewInt(), parent, false);
			ChildViewHolder holder = new ChildViewHolder();
			holder.messageView = view.findViewById(R.id.message);
			view.setTag(holder);
		}
		ChildViewHolder holder = (ChildViewHolder) view.getTag();
		final TrafficIncident incident = getChild(groupPosition, childPosition);
		// getChild returns null for a bad position; the row is then returned as is, still showing
		// whatever the recycled view held.
		if( incident != null ) {
			setTextViewHTML(holder.messageView, incident.getMessage());
			// Set on every bind, so a recycled row reports the incident it now shows.
			holder.messageView.setOnClickListener((view2) -> {
				onChildClick(incident,view2);
			});
		}
		return view;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(groupViewInt(), parent, false);
			GroupViewHolder holder = new GroupViewHolder();
			holder.indicatorView = AppHelper.findById(view, R.id.group_indicator);
			holder.groupNameView = AppHelper.findById(view, R.id.incident_group_name);
			view.setTag(holder);
		}
		GroupViewHolder holder = (GroupViewHolder) view.getTag();
		TrafficIncidentGroup group = getGroup(groupPosition);
		// If the group is null, the name keeps its recycled text, but the arrow below is still
		// updated.
		if( group != null ) {
			holder.groupNameView.setText(group.name);
		}
		
		// The arrow points up when the group is expanded and down when it is collapsed.
		// setImageResource installs a new drawable, so the accent tint is applied again after each
		// change.
		if (isExpanded) {
			holder.indicatorView.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
			CompatHelper.setTintResource(context,holder.indicatorView.getDrawable(), R.color.accent);
		} else {
			holder.indicatorView.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
			CompatHelper.setTintResource(context,holder.indicatorView.getDrawable(), R.color.accent);
		}

		return view;
	}
	
	/**
	 * Replaces a URLSpan with a ClickableSpan over the same range, with the same flags, so a tap
	 * runs gotoWebsite with the span's URL. The start, end and flags are read first because they
	 * can no longer be read once the old span is removed.
	 */
	public void makeLinkClickable(SpannableStringBuilder editTxt, final URLSpan span) {
        int start = editTxt.getSpanStart(span);
        int end = editTxt.getSpanEnd(span);
        int flags = editTxt.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
            	AppHelper.gotoWebsite(context, span.getURL());
            }

        };
        editTxt.setSpan(clickable, start, end, flags);
        editTxt.removeSpan(span);
    }

    /**
     * Html.fromHtml turns markup into spanned text; for example, an anchor tag around "details"
     * becomes the plain word "details" carrying a URLSpan. Each URLSpan is swapped by
     * makeLinkClickable. LinkMovementMethod is set so that taps on the spans reach their onClick.
     */
    public void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // The range covers the whole text, so every link in the message is found.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
       text.setText(strBuilder);
       text.setMovementMethod(LinkMovementMethod.getInstance());

    }
	
	/**
	 * The layouts are inflated by getChildView and getGroupView only when no recycled view is
	 * offered.
	 */
	@Override
	public int childViewInt() {
		return R.layout.traffic_incidents_list_child;
	}

	@Override
	public int groupViewInt() {
		return R.layout.traffic_incidents_list_group;
	}

}
