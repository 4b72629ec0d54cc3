/*
 * Drives the review screen end to end through the shared Manage steps and Host. It waits for two
 * reviews to load, checks the first one's picture strip and the second one's existing reply, opens
 * the pictures and comes back, then replies to the unanswered review. Every wait goes through
 * host.until with a timeout. Each row is read only after the list is laid out, through row or
 * Manage.column, since a ListView has no child views before layout. The last part reads the list
 * again from host.top(), because the screen in front after submitting may be a new
 * CommentActivity.
 */
package com.norvarex.merchants.jingying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.function.ShowImageActivity;
import com.norvarex.merchants.jingying.comment.CommentActivity;
import com.norvarex.merchants.jingying.comment.ReplyCommentActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The reviews with their pictures and replies; a picture opens large; a reply is stored and shown. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	@Test
	public void reviewsShowPicturesAndRepliesAndTakeAReply() {
		Host host = Manage.open("用户点评");
		CommentActivity comments = host.until(CommentActivity.class, 5000);
		ListView list = (ListView) comments.findViewById(R.id.vilidation_listview);
		// The adapter counts 4 while Manage.column returns only two names, because column skips
		// rows that have no name view.
		host.until("reviews", 5000, () -> list.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("吃货小张", "路过的老陈"), Manage.column(list, R.id.text_Comment_item_name));
		View first = row(list, 0), second = row(list, 1);
		assertTrue(first.findViewById(R.id.layout_Comment_item_content).isShown());
		assertEquals("http://api.merchant.example/sellerService/upload/logo.png",
				((NetworkImageView) first.findViewById(R.id.imageView_Comment_item_pic2)).getImageURL());
		assertEquals(View.GONE, second.findViewById(R.id.layout_Comment_item_content).getVisibility());
		assertEquals(Arrays.asList("感谢光临，周末建议提前预订。"),
				Manage.column((ListView) second.findViewById(R.id.vilidation_listview_two), R.id.text_Comment_item_reply_content));

		// Tapping the first review's picture strip opens the viewer at the first of its two
		// pictures, hence "1/2".
		first.findViewById(R.id.layout_Comment_item_content).performClick();
		ShowImageActivity pictures = host.until(ShowImageActivity.class, 5000);
		assertEquals("1/2", ((TextView) pictures.findViewById(R.id.txt_page)).getText().toString());
		pictures.findViewById(R.id.poto_return).performClick();
		host.until(CommentActivity.class, 5000);

		// The second review already carries a reply, so its reply button only shows the "已回复"
		// toast and does not open the reply screen.
		row(list, 1).findViewById(R.id.text_Comment_item_reply).performClick();
		assertEquals("已回复", ShadowToast.getTextOfLatestToast());
		row(list, 0).findViewById(R.id.text_Comment_item_reply).performClick();
		ReplyCommentActivity reply = host.until(ReplyCommentActivity.class, 5000);
		assertEquals("吃货小张", ((TextView) reply.findViewById(R.id.text_ReplyComment_item_name)).getText().toString());
		reply.findViewById(R.id.right_textview).performClick();
		// Submitting an empty box is refused with a toast, and the reply screen stays open.
		assertEquals("亲，内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.editText_ReplyComment_content)).setText("谢谢夸奖，欢迎常来！");
		// The counter reads 10, which is the length of the reply just typed, full-width
		// punctuation included.
		assertEquals("10", ((TextView) reply.findViewById(R.id.txt_prompt_num)).getText().toString());
		reply.findViewById(R.id.right_textview).performClick();

		host.until("back on the reviews", 5000, () -> host.top() instanceof CommentActivity && host.top() != reply);
		ListView reloaded = (ListView) host.top().findViewById(R.id.vilidation_listview);
		host.until("reply shown", 5000, () -> reloaded.getAdapter().getCount() == 4
				&& ((ListView) row(reloaded, 0).findViewById(R.id.vilidation_listview_two)).getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("谢谢夸奖，欢迎常来！"), Manage.column(
				(ListView) row(reloaded, 0).findViewById(R.id.vilidation_listview_two), R.id.text_Comment_item_reply_content));
		// Lets the app run 500 ms more, then checks that the order of the reviews is unchanged.
		host.run(500);
		assertEquals(Arrays.asList("吃货小张", "路过的老陈"), Manage.column(reloaded, R.id.text_Comment_item_name));
		// Row 0 now has a reply, so it behaves as the second review did before.
		row(reloaded, 0).findViewById(R.id.text_Comment_item_reply).performClick();
		assertEquals("已回复", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Lays the list out first so that the child exists, then adds the header count to the data
	 * index; with one header row, for example, data row 0 is child 1.
	 */
	private static View row(ListView list, int index) {
		Manage.layout(list);
		return list.getChildAt(index + list.getHeaderViewsCount());
	}
}
