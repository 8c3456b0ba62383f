/*
 * Binds chat message rows from a database cursor into a RecyclerView. For each row, bindMessage
 * reads the message columns and shows either the right-hand bubble (own messages) or the left-hand
 * bubble (others), hiding the opposite side. Own photos load from a local file and can be retried
 * through ItemActionListener. Received photos load from a server by name. Tapping an image opens
 * ImageViewerFragment in the hosting activity. One row layout serves every message, and
 * ChatViewHolder caches its sub-views.
 */
package rentenia.indiachat.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import rentenia.indiachat.R;
import rentenia.indiachat.view.dialog.ImageViewerFragment;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChatAdapter extends BaseCursorAdapter {
	private static final String TAG = ChatAdapter.class.getSimpleName();
	private Context context;
	private ItemActionListener listener;

	/**
	 * Passes only the cursor to the base adapter and leaves context and listener null; the public
	 * constructor fills them in afterwards.
	 */
	private ChatAdapter(Context context, Cursor c) {
		super(context, c);
	}

	public ChatAdapter(Context context, Cursor c, ItemActionListener listener) {
		this(context, c);
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Parses the stored timestamp column; formatTime uses it only on input and never formats
	 * output with it.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	DecimalFormat twoDigitFormat = new DecimalFormat("00");

	/**
	 * Converts a "yyyy-MM-dd HH:mm:ss" string to a 12-hour clock label. Calendar.HOUR runs 0 to
	 * 11, so a time part of 14:05:00 gives HOUR 2, MINUTE 5 and PM, which becomes "02:05 PM". If
	 * parsing fails, the stack trace is printed and an empty string is returned.
	 */
	private String formatTime(String timestring) {
		String ret = "";

		try {
			Date datetime = timeFormat.parse(timestring);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(datetime);

			ret = twoDigitFormat.format(calendar.get(Calendar.HOUR)) + ":"
					+ twoDigitFormat.format(calendar.get(Calendar.MINUTE));

			ret += " " + (calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createChatViewHolder(viewGroup, i);
	}

	@Override
	public void bindViewHolder(RecyclerView.ViewHolder viewHolder,
			Cursor cursor) {
		bindMessage((ChatViewHolder) viewHolder, cursor);
	}

	/**
	 * The cursor must already be positioned on the row and must contain every column read below.
	 * Holders are recycled, so each branch sets the visibility of both the text and image views
	 * rather than relying on earlier state.
	 */
	public void bindMessage(final ChatViewHolder holder, final Cursor cursor) {
		final int id = cursor.getInt(cursor.getColumnIndex("_id"));
		int isFrom = cursor.getInt(cursor.getColumnIndex("is_from"));
		int readStatus = cursor.getInt(cursor.getColumnIndex("read_status"));
		final String message = cursor.getString(cursor.getColumnIndex("message"));
		final int messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
		final int mediaStatus = cursor.getInt(cursor.getColumnIndex("media_status"));
		final String timestamp = formatTime(cursor.getString(cursor.getColumnIndex("timestamp")));

		// 0: own message, shown on the right side
		if (isFrom == 0) {
			switch (messageType) {
				case 0: // text
					holder.rightText.setText(message);
					holder.rightText.setVisibility(View.VISIBLE);
					holder.rightImageContainer.setVisibility(View.GONE);
					break;
				case 1: // photo
				case 2: // camera

					if (messageType == 1) {
						holder.rightCamContainer.setVisibility(View.GONE);
					} else if (messageType == 2) {
						holder.rightCamContainer.setVisibility(View.VISIBLE);
					}

					holder.rightText.setVisibility(View.GONE);
					// For own messages, message holds a local file path. That path is passed to
					// the viewer and loaded by Glide directly from disk.
					holder.rightImageContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Assumes the adapter's context is an AppCompatActivity; any other context
							// makes this cast throw.
							FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
							ImageViewerFragment mediaViewerFragment = ImageViewerFragment.newInstance(message, true);
							mediaViewerFragment.show(ft, "");
						}
					});
					Glide.with(context).load(new File(message)).centerCrop().into(holder.rightImage);
					// The row id is widened from int to long when handed to onRetry. The listener
					// may be null, in which case the tap does nothing.
					holder.uploadButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onRetry(message, id, messageType);
							}
						}
					});


					// Photos are dimmed to 40% opacity until the upload completes. Case 0 shows
					// the spinner, case 1 shows the retry button instead, and case 2 restores full
					// opacity with both hidden.
					switch (mediaStatus) {
						case 0: // uploading
							holder.rightProgress.setVisibility(View.VISIBLE);
							holder.uploadButton.setVisibility(View.GONE);
							holder.rightImage.setAlpha(0.4f);
							break;
						case 1: // waiting for a retry
							holder.rightProgress.setVisibility(View.GONE);
							holder.uploadButton.setVisibility(View.VISIBLE);
							holder.rightImage.setAlpha(0.4f);
							break;
						case 2: // uploaded
							holder.rightProgress.setVisibility(View.GONE);
							holder.uploadButton.setVisibility(View.GONE);
							holder.rightImage.setAlpha(1f);
							break;
					}


					holder.rightImageContainer.setVisibility(View.VISIBLE);

					break;
			}
			holder.rightTimestamp.setText(timestamp);

			// read_status 0, 1 and 2 select the pending, sent and read icons. Any other value
			// keeps whichever icon the recycled holder last had.
			switch (readStatus) {
				case 0:
					holder.rightStatusIcon.setImageResource(R.drawable.ic_msg_pending);
					break;
				case 1:
					holder.rightStatusIcon.setImageResource(R.drawable.ic_msg_sent);
					break;
				case 2:
					holder.rightStatusIcon.setImageResource(R.drawable.ic_msg_read);
					break;
			}

			holder.rightContainer.setVisibility(View.VISIBLE);
			holder.leftContainer.setVisibility(View.GONE);
		} else {
			switch (messageType) {
				case 0: // text
					holder.leftText.setText(message);
					holder.leftText.setVisibility(View.VISIBLE);
					holder.leftImageContainer.setVisibility(View.GONE);
					break;
				case 1: // photo
				case 2: // camera


					if (messageType == 1) {
						holder.leftCamContainer.setVisibility(View.GONE);
					}  else if (messageType == 2) {
						holder.leftCamContainer.setVisibility(View.VISIBLE);
					}


					holder.leftText.setVisibility(View.GONE);
					holder.leftImageContainer.setVisibility(View.VISIBLE);

					// For received photos, message is an image name appended to a fixed server
					// path rather than a local file.
					if (message != null) {
						String path = "https://media-server.example:4000/api/post/image/" + message;
						// DiskCacheStrategy.ALL caches both the downloaded source and the
						// center-cropped result. Both listener callbacks return false, so Glide
						// still places the image, or its error handling, into the target itself.
						// The spinner is hidden only once a resource is ready.
						Glide.with(context).load(path).placeholder(R.drawable.placehoder).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, GlideDrawable>() {
							@Override
							public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
								holder.leftProgress.setVisibility(View.GONE);
								return false;
							}

							@Override
							public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
								return false;
							}
						}).into(holder.leftImage);

						holder.leftImageContainer.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
								ImageViewerFragment mediaViewerFragment = ImageViewerFragment.newInstance(message, false);
								mediaViewerFragment.show(ft, "");
							}
						});
					} else {
						// With no image name yet, the placeholder and spinner are shown, and no
						// click listener is attached in this branch.
						holder.leftImage.setImageResource(R.drawable.placehoder);
						holder.leftProgress.setVisibility(View.VISIBLE);
					}

					break;
			}
			holder.leftTimestamp.setText(timestamp);
			holder.leftContainer.setVisibility(View.VISIBLE);
			holder.rightContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * viewType is ignored because every message uses the same item_chat_row layout and visibility
	 * toggling picks the side.
	 */
	public ChatViewHolder createChatViewHolder(final ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_row, parent, false);
		return new ChatViewHolder(v);
	}

	/**
	 * Looks up every sub-view once per inflated row so bindMessage can reuse them across rebinds.
	 * Each side has its own text, timestamp, image container, image, progress bar and camera
	 * indicator. The upload button and status icon exist only on the right side.
	 */
	public class ChatViewHolder extends RecyclerView.ViewHolder {
		private TextView leftText;
		private TextView rightText;
		private ViewGroup leftContainer;
		private ViewGroup rightContainer;
		private ImageView rightStatusIcon;
		private TextView leftTimestamp;
		private TextView rightTimestamp;
		private ViewGroup leftImageContainer;
		private ViewGroup rightImageContainer;
		private ImageView leftImage;
		private ImageView rightImage;
		private ProgressBar leftProgress;
		private ProgressBar rightProgress;
		private Button uploadButton;
		private ViewGroup leftCamContainer;
		private ViewGroup rightCamContainer;


		public ChatViewHolder(View itemView) {
			super(itemView);
			leftContainer = (ViewGroup) itemView.findViewById(R.id.lay_left);
			rightContainer = (ViewGroup) itemView.findViewById(R.id.lay_right);
			leftText = (TextView) itemView.findViewById(R.id.tv_left);
			rightText = (TextView) itemView.findViewById(R.id.tv_right);
			rightStatusIcon = (ImageView) itemView.findViewById(R.id.iv_status_right);
			leftTimestamp = (TextView) itemView.findViewById(R.id.tv_timestamp_left);
			rightTimestamp = (TextView) itemView.findViewById(R.id.tv_timestamp_right);

			leftImageContainer = (ViewGroup) itemView.findViewById(R.id.lay_iv_left);
			rightImageContainer = (ViewGroup) itemView.findViewById(R.id.lay_iv_right);
			leftImage = (ImageView) itemView.findViewById(R.id.iv_left);
			rightImage = (ImageView) itemView.findViewById(R.id.iv_right);
			leftProgress = (ProgressBar) itemView.findViewById(R.id.pb_iv_left);
			rightProgress = (ProgressBar) itemView.findViewById(R.id.pb_iv_right);
			uploadButton = (Button) itemView.findViewById(R.id.btn_upload);
			leftCamContainer = (ViewGroup) itemView.findViewById(R.id.lay_cam_left);
			rightCamContainer = (ViewGroup) itemView.findViewById(R.id.lay_cam_right);
		}
	}

	/**
	 * Receives retry taps on own photo messages, with the local file path, row id and message type
	 * of the row tapped.
	 */
	public interface ItemActionListener {
		public void onRetry(String path, long id, int messageType);
	}
}
