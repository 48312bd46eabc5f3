/*
 * Builds and immediately shows a bottom-sheet grid of apps that accept a plain-text send. The
 * constructor does all the work. loadShareTargets asks queryShareActivities for matching
 * activities and wraps each one in a ShareItem. It moves three known targets to the front and,
 * when WeChat is installed, prepends a synthetic moments entry. The grid then shows three columns
 * through ShareAdapter. A tap casts the context to CommentActivity, so that activity must be the
 * host. Three targets map to onShareTargetSelected codes 0 to 2, and every other target goes to
 * shareBook with its package and activity names.
 */
package com.syrenia.linking.e;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.comment.CommentActivity;
import com.syrenia.linking.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    private Context context;
    /**
     * Filled once during construction and read by the adapter by position; its order is the grid
     * order.
     */
    private List<ShareItem> shareItems=new ArrayList<>();
    public ShareDialog(Context context,int peekHeight){
        this.context=context;
        loadShareTargets(context);
        BottomSheetDialog bottomSheetDialog=new BottomSheetDialog(context);
        bottomSheetDialog.getDelegate().requestWindowFeature(peekHeight);
        View view= LayoutInflater.from(context).inflate(R.layout.bottom_sheet_dialog_recycler_view,null);
        RecyclerView mRecyclerView= (RecyclerView) view.findViewById(R.id.bottom_sheet_recycler_view);
        // Three columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context,3));
        mRecyclerView.setAdapter(new ShareAdapter());
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }
    private void addMomentsItem(){
        boolean wxInstalled=AppUtils.isAppInstalled(context,"com.tencent.mm");
        if(wxInstalled){
            ShareItem item=new ShareItem();
            // A marker name rather than a real activity; the click handler matches on it to pick
            // code 1.
            item.setPackageName("com.tencent.mm.coments");
            item.setActivityName("com.tencent.mm.coments");
            item.setLabel("朋友圈");
            item.setIcon(ContextCompat.getDrawable(context,R.drawable.wx_coments));
            // Runs after the query loop, so this entry always ends up first, ahead of the moved
            // targets.
            shareItems.add(0,item);
        }
    }
    /**
     * The constructor shows the dialog itself, so the new instance is not kept.
     */
    public static void show(Context context,int peekHeight){
        new ShareDialog(context,peekHeight);
    }
    private  void loadShareTargets(Context context){
        PackageManager pm=context.getPackageManager();
        List<ResolveInfo> resInfo =  queryShareActivities(context);
        // With no result list, no moments entry is added either, and the grid shows empty.
        if(resInfo!=null){
            for (ResolveInfo resolveInfo : resInfo) {
                ShareItem item=new ShareItem();
                item.setPackageName(resolveInfo.activityInfo.packageName);
                item.setActivityName(resolveInfo.activityInfo.name);
                item.setLabel(resolveInfo.loadLabel(pm).toString());
                item.setIcon(resolveInfo.loadIcon(pm));
                String sharePackActName=resolveInfo.activityInfo.name;
//                微信、QQ、微博的分享入口排在列表前面
                if(sharePackActName.equals("com.tencent.mm.ui.tools.ShareImgUI")||sharePackActName.equals("com.tencent.mobileqq.activity.JumpActivity")|| sharePackActName.equals("com.sina.weibo.composerinde.ComposerDispatchActivity")){
                    // Inserting at 0 reverses these targets among themselves. If WeChat is found
                    // before QQ, QQ ends up first.
                    shareItems.add(0,item);
                }else{
                    shareItems.add(item);
                }

            }
            addMomentsItem();
        }
    }
    public List<ResolveInfo> queryShareActivities(Context context) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        PackageManager pManager = context.getPackageManager();
        return pManager.queryIntentActivities(intent,
                1024);
    }
    private static class ShareViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private LinearLayout itemRoot;
        public ShareViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.list_item_text_view);
            iconView = (ImageView) itemView.findViewById(R.id.list_item_iv);
            itemRoot= (LinearLayout) itemView.findViewById(R.id.item_root_lin);
        }
    }
    /**
     * A raw Adapter, so the bind and create callbacks cast to ShareViewHolder.
     */
    private class ShareAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return shareItems.size();
        }

        public ShareViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so layout attributes on the item root are not applied.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_list_item, null);
            return new ShareViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ShareViewHolder) holder, position);
        }

        /**
         * The position is captured when the view is bound; rebinding a reused holder sets a new
         * listener with the new position.
         */
        public void bindHolder(ShareViewHolder holder, final int position) {
            holder.titleView.setText(shareItems.get(position).getLabel());
            holder.iconView.setImageDrawable(shareItems.get(position).getIcon());
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String targetActName=shareItems.get(position).getActivityName();
                    // The QQ entry is moved to the front when loading but has no case here, so it
                    // goes through shareBook like any other app.
                    if(targetActName.equals("com.tencent.mm.coments")){
                        ((CommentActivity)context).onShareTargetSelected(1);
                    }else if(targetActName.equals("com.tencent.mm.ui.tools.ShareImgUI")){
                        ((CommentActivity)context).onShareTargetSelected(0);
                    }else if(targetActName.equals("com.sina.weibo.composerinde.ComposerDispatchActivity")){
                        ((CommentActivity)context).onShareTargetSelected(2);
                    }else{
                        ((CommentActivity)context).shareBook(shareItems.get(position).getPackageName(),shareItems.get(position).getActivityName());
                    }

                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }
}
