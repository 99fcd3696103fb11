/*
 * Shows one photo post and lets the user act on it. The post has an image carousel, author, text,
 * like count and comments; the user can like it, comment or reply, delete their own comments, or
 * send the author a friend request. onCreate reads the post id, and initData sets up the comment
 * adapter and requests the detail from ShaiShaiHttps. Every server call reports back to
 * refreshHandler, whose message code decides which views change. parentComm and repeatComm hold
 * the reply target chosen by tapping a comment or the reply button, and are read on submit. Scroll
 * callbacks page the comments through commCurrentPage, while isQueryMoreActivityFlag tells the
 * handler whether to append or replace.
 */
package com.garvora.mari.view.shaishai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvora.mari.MariHelper;
import com.garvora.mari.MyApp;
import com.garvora.mari.R;
import com.garvora.mari.adapter.NewsCircleCommentListAdapter;
import com.garvora.mari.component.CircleImageView;
import com.garvora.mari.component.MyListView;
import com.garvora.mari.component.MyScrollView;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.component.imageCycle.ImageCycleView;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.https.ShaiShaiHttps;
import com.garvora.mari.model.AdvertImage;
import com.garvora.mari.model.NewsCircleComment;
import com.garvora.mari.model.NewsCircleDetails;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.hyphenate.exceptions.HyphenateException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShaiShaiDetailActivity extends Activity implements MyScrollView.OnScrollFlagListener
{

    @ViewInject(value = R.id.scrollView)
    private MyScrollView scrollView;

    @ViewInject(value = R.id.detailImageiew)
    private ImageCycleView detailImageiew;

    @ViewInject(value = R.id.detailText)
    private TextView detailText;

    @ViewInject(value = R.id.supportBtn)
    private Button supportBtn;

    @ViewInject(value = R.id.commentNumber)
    private TextView commentNumber;

    @ViewInject(value = R.id.commentListView)
    private MyListView commentListView;

    @ViewInject(value = R.id.userName)
    private TextView userName;

    @ViewInject(value = R.id.userPic)
    private CircleImageView userPic;

    @ViewInject(value = R.id.repeatcommEdit)
    private EditText repeatcommEdit;
    @ViewInject(value = R.id.commLayout)
    private RelativeLayout commLayout;

    private NewsCircleCommentListAdapter commAdapter = null;
    private int newsId = 0; // 提交过来的新闻ID
    private NewsCircleDetails newsCircleDetails = null;// 查询到的新闻活动数据

    private NewsCircleComment parentComm = null;// 上层评论 父评论 ，如果为null 说明没有父
    private NewsCircleComment repeatComm = null;// 被操作的评论【回复模式时候是父评论，回复评论模式时候是自己】

    /**
     * Page number of the next comment request, starting at 1. It is reset to 1 after a comment is
     * added or deleted and on scrolling to the top, and raised by one on scrolling to the bottom.
     */
    private int commCurrentPage = 1;

    /**
     * Mode of the latest comment-page request: true appends the returned page, false replaces the
     * list.
     */
    private boolean isQueryMoreActivityFlag = false;

    private MyApp myApp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mari_shaishai_detail_info_view);
        // Must come after setContentView, because xUtils looks up the @ViewInject ids and the
        // @OnClick ids in the inflated layout.
        ViewUtils.inject(this);
        // A missing extra yields 0, which is treated as no post. A toast is shown and initData is
        // skipped, so nothing is requested and the views stay unfilled.
        newsId = getIntent().getIntExtra("newsId", 0);
        myApp = (MyApp) getApplicationContext();
        if (newsId == 0)
        {
            SystemToastDialog.showShortToast(this, "此晒晒信息不存在");
        } else
        {
            initData();
        }
    }

    public void onBack(View view)
    {
        finish();
    }

    /**
     * 获取评论列表
     */
    private void newsCircleCommentPageList(boolean isQueryMoreActivityFlag)
    {
        // Saved so that WHAT_NEWSCIRCLE_COMMENT_PAGELIST in refreshHandler knows whether to append
        // the page or replace the list.
        this.isQueryMoreActivityFlag = isQueryMoreActivityFlag;
        ShaiShaiHttps.getInstance(this).newsCircleCommentPageList(newsId, commCurrentPage,
                refreshHandler);
    }

    private void initData()
    {
        scrollView.setOnScrollFlagListener(this);
        // The adapter owns the comment list. The handler and initDetail change it through
        // getCommList and then call notifyDataSetChanged.
        commAdapter = new NewsCircleCommentListAdapter(this);
        commentListView.setAdapter(commAdapter);
        commAdapter.setOnItemCommRepeatListener(new NewsCircleCommentListAdapter.OnItemCommRepeatListener()
        {

            @Override
            public void onItemcommLongClick(NewsCircleComment parent, final NewsCircleComment user)
            {

                // Only the comment's author gets the delete dialog, meaning the logged-in user's
                // id must equal the comment's user id. Both are compared as int values because
                // they are boxed. For a guest, or on another user's comment, a long press does
                // nothing.
                if (myApp.userInfo != null
                        && myApp.userInfo.getUserId().intValue() == user.getUserId().intValue())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            ShaiShaiDetailActivity.this);
                    builder.setTitle("删除提示");
                    builder.setMessage("是否确定删除您的评论【" + user.getContent() + "】？");
                    // The negative button, labelled as confirm, sends the delete. Success arrives
                    // as WHAT_NEWSCIRCLE_COMMENT_DEL, which reloads the first page.
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ShaiShaiHttps.getInstance(ShaiShaiDetailActivity.this)
                                    .newsCircleCommentDel(myApp.userInfo.getUserId(), user.getId(),
                                            refreshHandler);

                        }
                    });
                    builder.setPositiveButton("取消", null).show();
                }

            }

            @Override
            public void onItemcommClick(NewsCircleComment parent, NewsCircleComment user)
            {

                // The tapped comment becomes the reply target. Its parent is stored in parentComm
                // and becomes the parent id on submit, or 0 when it is null.
                parentComm = parent; // 父 null 没有父
                repeatComm = user;
                repeatcommEdit.setHint("回复：" + user.getUserName());
                commLayout.setVisibility(View.VISIBLE);

            }

        });

        // A guest is sent as user id 0. The reply arrives as WHAT_NEWSCIRCLE_DETAILS.
        ShaiShaiHttps.getInstance(this).newsCircleDetail(newsId,
                myApp.userInfo == null ? 0 : myApp.userInfo.getUserId().intValue(), refreshHandler);
    }

    /**
     * xUtils binds these view ids to this method during ViewUtils.inject.
     */
    @OnClick(value =
    { R.id.addFriend, R.id.subCommBtn, R.id.quesBtn, R.id.supportBtn, R.id.popCommBtn })
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.addFriend: // 加好友
                if (myApp.userInfo == null)
                {
                    SystemToastDialog.showShortToast(this, "您还未登录，不能添加好友");
                } else if (newsCircleDetails != null) // the author is known once the detail has loaded
                {
                    // The contact list is keyed by the author's Hyphenate id. If the author is
                    // already in it, no request is sent; one of two dialogs is shown, chosen by
                    // whether that id is on the block list.
                    if (MariHelper.getInstance().getContactList()
                            .containsKey(newsCircleDetails.getNewsCircle().getHxUId()))
                    {

                        // let the user know the contact already in your contact
                        // list
                        if (EMClient.getInstance().contactManager().getBlackListUsernames()// 黑名单列表
                                .contains(newsCircleDetails.getNewsCircle().getHxUId()))
                        {
                            new EaseAlertDialog(this, R.string.user_already_in_contactlist).show();
                        } else
                        {
                            new EaseAlertDialog(this, R.string.This_user_is_already_your_friend)
                                    .show();
                        }

                        return;
                    }

                    // addContact runs on a worker thread, and the toast is posted back with
                    // runOnUiThread, on success and on a HyphenateException alike.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // HXUid加好友 Contact 是对方ID
                                EMClient.getInstance()
                                        .contactManager()
                                        .addContact(newsCircleDetails.getNewsCircle().getHxUId(),
                                                "加个好友呗");

                                runOnUiThread(new Runnable()
                                {
                                    public void run()
                                    {
                                        SystemToastDialog.showShortToast(
                                                ShaiShaiDetailActivity.this, "好友请求已发送");
                                    }
                                });
                            } catch (HyphenateException e)
                            {
                                e.printStackTrace();
                                runOnUiThread(new Runnable()
                                {
                                    public void run()
                                    {
                                        SystemToastDialog.showShortToast(
                                                ShaiShaiDetailActivity.this, "好友请求发送失败");
                                    }
                                });
                            }
                        }
                    }).start();
                }

                break;
            case R.id.subCommBtn: // 提交评论
                if (myApp.userInfo == null)
                {
                    SystemToastDialog.showShortToast(this, "您还未登录，不能发表评论");
                } else if (repeatComm == null)
                {
                    SystemToastDialog.showShortToast(this, "请点击要回复的评论");
                } else
                {

                    // Whitespace-only text counts as empty, and the trimmed text is what gets
                    // sent.
                    if (TextUtils.isEmpty(repeatcommEdit.getText().toString().trim()))
                    {
                        SystemToastDialog.showShortToast(this, "评论内容不能为空");
                    } else
                    {

                        // The parent id is parentComm's id, or 0 for a reply to the post itself,
                        // and the last id passed is repeatComm's user id. Success arrives as
                        // WHAT_NEWSCIRCLE_COMMENT_ADD.
                        ShaiShaiHttps
                                .getInstance(this)
                                .newsCircleCommentAdd(
                                        myApp.userInfo.getUserId(),
                                        newsId,
                                        parentComm != null ? parentComm.getId().intValue() : 0,
                                        repeatcommEdit.getText().toString().trim(),
                                        repeatComm.getUserId(), refreshHandler);

                    }
                }

                break;
            case R.id.quesBtn:// 回复动态
                // Replying to the post clears the parent and builds a placeholder target with
                // parent id 0. This lets the repeatComm check in subCommBtn pass, and 0 is sent as
                // the parent.
                parentComm = null;
                repeatComm = new NewsCircleComment();
                repeatComm.setNewsId(newsId);
                repeatComm.setParentId(0);
                repeatcommEdit.setHint("回复活动：");
                commLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.supportBtn:// 点赞
                // Guests and logged-in users go through different like calls. Their replies,
                // WHAT_NEWSCIRCLE_PRAISE_ADD and WHAT_NEWSCIRCLE_USERPRAISE_ADD, both add one to
                // the count on the button.
                if (myApp.userInfo == null)
                {
                    // 未登录
                    ShaiShaiHttps.getInstance(this).newsCirclePraiseAdd(newsId, refreshHandler);
                } else
                {
                    // 已登录
                    ShaiShaiHttps.getInstance(this).newsCircleUserPraiseAdd(myApp.userInfo.getUserId(),
                            newsId, refreshHandler);
                }

                break;
        }
    }

    /**
     * Created as a field on the UI thread, so every server reply is handled on the main looper and
     * may update views directly.
     */
    private Handler refreshHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case BaseConst.WHAT_NEWSCIRCLE_PRAISE_ADD://晒晒点赞
                    // Adds one to the number on the button, so "12" becomes "13". The text must be
                    // a plain integer, which initDetail sets from the praise count, or parseInt
                    // throws.
                    supportBtn.setText(Integer.parseInt(supportBtn.getText().toString()) + 1 + "");
                    break;
                case BaseConst.WHAT_NEWSCIRCLE_COMMENT_PAGELIST: // 获取评论列表
                    // msg.obj is cast without a check to the comment list that ShaiShaiHttps
                    // supplies for this code.
                    List<NewsCircleComment> commList = (List<NewsCircleComment>) msg.obj;

                    // For example, while page 1 is shown, reaching the bottom requests page 2 with
                    // the flag true, so its comments go after page 1. Scrolling to the top
                    // requests page 1 with false, so the list is cleared first.
                    if (isQueryMoreActivityFlag)
                    {
                        commAdapter.getCommList().addAll(commList);
                    } else
                    {
                        commAdapter.getCommList().clear();
                        commAdapter.getCommList().addAll(commList);
                    }
                    commAdapter.notifyDataSetChanged();

                    break;
                case BaseConst.WHAT_NEWSCIRCLE_DETAILS:
                    // Stored before initDetail runs, because initDetail reads this field. The
                    // addFriend branch also needs it to know the author.
                    newsCircleDetails = (NewsCircleDetails) msg.obj;// 数据
                    initDetail();

                    break;
                case BaseConst.WHAT_NEWSCIRCLE_COMMENT_DEL:// 删除评论
                    // Both delete and add restart from page 1 and replace the list, so the shown
                    // comments match the server after the change.
                    commCurrentPage = 1;
                    newsCircleCommentPageList(false); // 删除成功后刷新列表即可

                    break;
                case BaseConst.WHAT_NEWSCIRCLE_COMMENT_ADD:// 添加评论成功
                    SystemToastDialog.showShortToast(ShaiShaiDetailActivity.this, "评论成功");
                    repeatcommEdit.setText("");
                    commCurrentPage = 1;
                    newsCircleCommentPageList(false);
                    break;
                case BaseConst.WHAT_NEWSCIRCLE_USERPRAISE_ADD: // 点赞

                    supportBtn.setText(Integer.parseInt(supportBtn.getText().toString()) + 1 + "");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fills the views from newsCircleDetails. It is only called from WHAT_NEWSCIRCLE_DETAILS, after
     * that field has been set.
     */
    private void initDetail()
    {
        // 初始化广告图
        if (!TextUtils.isEmpty(newsCircleDetails.getNewsCircle().getImageUrls()))
        {
            // Each comma-separated URL becomes one AdvertImage for the carousel, in order. An
            // empty string skips the carousel entirely.
            String[] imageUrls = newsCircleDetails.getNewsCircle().getImageUrls().split(",");
            ArrayList<AdvertImage> adList = new ArrayList<AdvertImage>();
            for (String url : imageUrls)
            {
                AdvertImage ad = new AdvertImage();
                ad.setImageUrl(url);
                adList.add(ad);
            }
            detailImageiew.setImageResources(adList, new ImageCycleView.ImageCycleViewListener()
            {
                // Tapping a carousel image does nothing.
                @Override
                public void onImageClick(AdvertImage info, int postion, View imageView)
                {
                }

                @Override
                public void displayImage(String imageURL, ImageView imageView)
                {
                    ImageLoader.getInstance().displayImage(imageURL, imageView);
                }
            });

        }

        ImageLoader.getInstance().displayImage(newsCircleDetails.getNewsCircle().getAvatar(),
                userPic);
        userName.setText(newsCircleDetails.getNewsCircle().getUserName());
        detailText.setText(newsCircleDetails.getNewsCircle().getContent());
        // The like count set here is the number the praise handlers later parse and increment.
        supportBtn.setText(newsCircleDetails.getNewsCircle().getPraiseCount() + "");
        commentNumber.setText(newsCircleDetails.getNewsCircle().getCommentCount() + "");
        // Added without clearing, so the first comments shown come from the detail reply rather
        // than from a page request.
        commAdapter.getCommList().addAll(newsCircleDetails.getCommentList());
        commAdapter.notifyDataSetChanged();
        scrollView.smoothScrollTo(0, 0);// 滚动到顶部
    }

    /**
     * Any scroll hides the comment box, but the chosen reply target stays set.
     */
    @Override
    public void onScrolling()
    {
        // 隐藏提问
        commLayout.setVisibility(View.GONE);

    }

    @Override
    public void onScrollTop()
    {
        // 返回顶部
        commCurrentPage = 1;
        // Scrolling back to the top reloads page 1 and replaces the list.
        newsCircleCommentPageList(false);
    }

    @Override
    public void onScrollBottom()
    {
        // 滑动到底部
        commCurrentPage += 1;
        // Each time the bottom is reached, the next page is requested and appended.
        newsCircleCommentPageList(true);
    }
}
