/*
 * Renders product reviews. Each row shows the reviewer's avatar and name, the time, the star
 * rating and the text. Optional parts follow: an image strip, the shop's reply, and a follow-up
 * review with its own images and reply. Each optional part is shown or hidden on every bind, so
 * recycled rows never keep a previous review's content. addComments appends a page to the list
 * given at construction, clearComments empties it, and each is followed by a full rebind.
 */
package com.example.loveamall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.loveamall.R;
import com.example.loveamall.bean.CommentListResult;
import com.example.loveamall.utils.CircleTransform;
import com.example.loveamall.utils.DensityUtils;
import com.example.loveamall.utils.StyledTextHelper;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class NewProductCommentAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Used directly and changed by addComments and clearComments, so the caller's list must be
     * mutable.
     */
    private List<CommentListResult.DataBean.CommentsBean> comments;
    private LayoutInflater inflater;

    public NewProductCommentAdapter(Context context,List<CommentListResult.DataBean.CommentsBean> comments) {
       this.context = context;
       this.comments = comments;
       inflater = LayoutInflater.from(context);
    }

    /**
     * A null page is ignored; new comments go at the end.
     */
    public void addComments(List<CommentListResult.DataBean.CommentsBean> comments) {
        if(comments != null){
            this.comments.addAll(this.comments.size(), comments);
            notifyDataSetChanged();

        }
    }

    public void clearComments() {
        if (this.comments != null) {
            // Notifying before clearing still works: the rebind it requests runs on a later layout
            // pass, when the list is already empty.
            notifyDataSetChanged();
            this.comments.clear();
        } else {
            notifyDataSetChanged();

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders here.
        bindHolder((ViewHolder) holder, position);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_product_comment_new, parent, false);

        return new ViewHolder(view);
    }

    public void bindHolder(ViewHolder holder, int position) {
        CommentListResult.DataBean.CommentsBean bean = comments.get(position);

        // A null or empty image path falls back to the bundled head1 drawable; otherwise the path
        // is appended to the image host. Both go through CircleTransform with animation off.
        if (TextUtils.isEmpty(bean.getClientImg())) {
            Glide.with(context).load(R.drawable.head1).bitmapTransform(new CircleTransform(context)).dontAnimate().into(holder.userIcon);
        } else {
            Glide.with(context).load("https://img.shop.example/" + bean.getClientImg()).bitmapTransform(new CircleTransform(context)).dontAnimate().into(holder.userIcon);
        }
        int anonymous = bean.getIsAnonymous();
        // Anonymous names keep only the first and last characters: "Alice" becomes "A***e（匿名）" and
        // "Al" becomes "A***l（匿名）". Names shorter than two characters are shown unmasked even when
        // anonymous.
        if (anonymous == 1 && bean.getClientName().length() >= 2) {
            holder.userName.setText(bean.getClientName().substring(0, 1) +"***" + bean.getClientName().substring(bean.getClientName().length() -1) + "（匿名）");

        } else {
            holder.userName.setText(bean.getClientName());
        }
        holder.commentTimeText.setText(bean.getAddTime());

        holder.ratingBar.setRating(bean.getItemScore());
        holder.commentContent.setText(bean.getContent());

        //需要显示评论的图片
        if (bean.getCommentImgs() != null && bean.getCommentImgs().size() > 0) {

            holder.imagesRecycler.setVisibility(View.VISIBLE);
            // A new image adapter is made on each bind because the images differ per review.
            CommentHorizontalImagesAdapter adapter =
                    new CommentHorizontalImagesAdapter(bean.getCommentImgs(), context);
            holder.imagesRecycler.setAdapter(adapter);
        } else {
            holder.imagesRecycler.setVisibility(View.GONE);
        }

      //店家评论
        if (bean.getShopComment() == null) {
            holder.shopsComment.setVisibility(View.GONE);
        } else {
            holder.shopsComment.setVisibility(View.VISIBLE);
            // The reply reads prefix, time, a newline and the content; StyledTextHelper gives the
            // prefix the green color.
            String data = "商家回复：" + bean.getShopComment().getAddTime() + "\n" + bean.getShopComment().getContent();
            StyledTextHelper styledTextHelper = new StyledTextHelper(context, data, "商家回复：", R.color.colorTextGreen).applyColor();
            // Offset 5 is the length of the "商家回复：" prefix, so the gray span covers exactly the
            // time; a 19-character time spans characters 5 to 24. Changing the prefix means
            // changing this offset.
            styledTextHelper.getSpannable().setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextLightGray)),5, 5+bean.getShopComment().getAddTime().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.shopsComment.setText(styledTextHelper.getSpannable());
        }


     //追评
        if (bean.getSecComment() == null) {
            holder.addCommentLayout.setVisibility(View.GONE);
        } else {
            CommentListResult.DataBean.CommentsBean.SecCommentBean secCommentBean = bean.getSecComment();
            holder.addCommentLayout.setVisibility(View.VISIBLE);
            holder.addCommentContent.setText(secCommentBean.getContent());
            // Concatenating with "" turns the time value into text.
            holder.timeText.setText(secCommentBean.getAddTime() +"");

            // The follow-up's images and reply are checked independently of the first review's.
            if (secCommentBean.getCommentImgs() != null && secCommentBean.getCommentImgs().size() > 0) {

                holder.addImagesRecycler.setVisibility(View.VISIBLE);
                CommentHorizontalImagesAdapter adapter =
                        new CommentHorizontalImagesAdapter(secCommentBean.getCommentImgs(), context);
                holder.addImagesRecycler.setAdapter(adapter);
            } else {
                holder.addImagesRecycler.setVisibility(View.GONE);
            }

            //店家评论
            if (secCommentBean.getShopComment() == null) {
                // Without a reply in the follow-up, its reply view is hidden, so a recycled row
                // drops the old text.
                holder.shopsAddComment.setVisibility(View.GONE);
            } else {
                holder.shopsAddComment.setVisibility(View.VISIBLE);
                String data = "商家回复：" + secCommentBean.getShopComment().getAddTime() + "\n" + secCommentBean.getShopComment().getContent();
                StyledTextHelper styledTextHelper = new StyledTextHelper(context, data, "商家回复：", R.color.colorTextGreen).applyColor();
                // The same offset rule as the first reply applies: 5 is the prefix length.
                styledTextHelper.getSpannable().setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextLightGray)),5, 5 + secCommentBean.getShopComment().getAddTime().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.shopsAddComment.setText(styledTextHelper.getSpannable());
            }
        }

    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * An inner class, so it reads the adapter's context when sizing the image strips.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView userIcon;
        private TextView userName;
        private MaterialRatingBar ratingBar;
        private TextView commentTimeText;
        private TextView commentContent;
        private LinearLayout addCommentLayout;
        private RecyclerView imagesRecycler;
        private TextView shopsComment;
        private TextView addCommentContent;
        private RecyclerView addImagesRecycler;
        private TextView shopsAddComment;
        private TextView timeText;

        public ViewHolder(View itemView) {
            super(itemView);

            userIcon = itemView.findViewById(R.id.user_icon_image_view);
            userName = itemView.findViewById(R.id.user_name_text_view);
            ratingBar = itemView.findViewById(R.id.comment_rating_bar);
            commentTimeText = itemView.findViewById(R.id.user_comment_text_view);
            commentContent = itemView.findViewById(R.id.comment_content_text_view);
            addCommentLayout = itemView.findViewById(R.id.add_comment_layout);
            imagesRecycler = itemView.findViewById(R.id.images_recycler_view);
            imagesRecycler.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
            ViewGroup.LayoutParams layoutParams = imagesRecycler.getLayoutParams();
            // The height is the screen width minus dp2px(context, 80), divided by 5. With a width
            // of 1080 and a margin of 240, each strip is 168 pixels high.
            layoutParams.height = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 80)) / 5;
            imagesRecycler.setLayoutParams(layoutParams);
            shopsComment = itemView.findViewById(R.id.shops_comment_text_view);
            addCommentContent = itemView.findViewById(R.id.add_comment_content_text_view);
            addImagesRecycler = itemView.findViewById(R.id.add_images_recycler_view);
            addImagesRecycler.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
            ViewGroup.LayoutParams layoutParams1 = addImagesRecycler.getLayoutParams();
            // The follow-up strip uses the same height rule as the first one.
            layoutParams1.height = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 80)) / 5;
            addImagesRecycler.setLayoutParams(layoutParams1);
            shopsAddComment = itemView.findViewById(R.id.shops_add_comment_text_view);
            timeText = itemView.findViewById(R.id.time_text_view);
        }
    }
}
