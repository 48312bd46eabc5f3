/*
 * Shows the detail page of one crowd-funding project: the project summary, its support levels and
 * a paged list of comments, all in one RecyclerView fed by RaiseInfoAdapter. onCreateView binds
 * views, builds the adapter from the shared raiseDetail, levels and comments objects, then fires
 * the first detail and comment requests. Every network call goes through the inherited request
 * object with a request code, and responseSuccess or responseError routes the JSON back to a
 * handler by that code. Handlers change the shared lists and flags, then notify the adapter. User
 * actions such as joining a level, liking, replying or deleting build GET URLs and follow the same
 * path.
 */
package com.syrenia.linking.Raise;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.syrenia.linking.R;
import com.syrenia.linking.base.NetFragment;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.model.BookJson;
import com.syrenia.linking.model.Order;
import com.syrenia.linking.model.ReaderSettings;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.component.DividerItemDecoration;
import com.syrenia.linking.pay.PayActivity;
import com.syrenia.linking.read.ReaderActivity;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.InputUtils;
import com.syrenia.linking.utils.InputValidator;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.UserUtils;
import com.syrenia.linking.utils.net.ErrorCodeToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaiseInfoFragment extends NetFragment {
    

    @Bind(R.id.root_lin)
    LinearLayout rootLin;
    @Bind(R.id.level_title)
    TextView levelTitle;
    @Bind(R.id.level_info_tv)
    TextView levelInfoTv;
    @Bind(R.id.join_btn)
    Button joinBtn;
    @Bind(R.id.progress_tv)
    TextView progressTv;
    @Bind(R.id.level_img)
    ImageView levelImg;
    @Bind(R.id.raiseinfo_recycler)
    RecyclerView raiseInfoRecyclerView;
    /**
     * Project id read from the host activity's intent in initAdapter; every project URL is built
     * with it, so it must be set before any request goes out.
     */
    private int raiseId;
    /**
     * Set by loadComments and read when a first page arrives, to decide whether to jump past the
     * level rows.
     */
    private boolean scrollToBottom = false;
    private RaiseInfoAdapter adapter;
    /**
     * This list and levels are the same objects handed to the adapter in initAdapter; handlers
     * edit them in place and then notify the adapter.
     */
    private ArrayList<BookJson> comments = new ArrayList<>();
    private List<Order> levels = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private View rootView;
    private ReaderSettings raiseDetail = new ReaderSettings();
    /**
     * Next comment page to request; starts at 1, is reset to 1 by reloads and advances by one
     * after each non-empty page.
     */
    private int page = 1;
    /**
     * Last progress value from the detail reply; 2, 4 and 5 set the adapter's action flag, and 8
     * is checked for the edit control.
     */
    private int progress;


    /**
     * Asks how many shares to buy at unitPrice each and shows the running total; used for levels
     * whose amount is below 1, such as the custom level. Confirm orders shares × unitPrice, e.g. 3
     * shares at 100 sends money "300".
     */
    private void showBuyCountDialog(final int unitPrice, final String levelId) {
        final FragmentActivity parent = this.getActivity();
        View v = LayoutInflater.from(getContext()).inflate(R.layout.join_raise_choice_num, null);
        final EditText input = (EditText) v.findViewById(R.id.editText);
        InputUtils.focusAndShowKeyboard(input);
        final TextView coin = (TextView) v.findViewById(R.id.show_coin);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped, so while the field is cleared the total keeps its last
                // value.
                if (s.length() > 0) {
                    int shares = FormatUtils.toInt(s.toString());
                    int money = unitPrice * shares;
                    coin.setText(money + "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Setting "1" already fires onTextChanged; the explicit setText below writes the same
        // total, unitPrice × 1, and the cursor is placed at the end.
        input.setText("1");
        input.setSelection(input.getText().toString().length());
        coin.setText((Integer.parseInt(input.getText()
                .toString())) * unitPrice + "");


        final AlertDialog dialog = new AlertDialog.Builder(
                parent).create();
        dialog.setTitle("请输入要购买的份数");
        dialog.setView(v);
        dialog.show();
        v.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((input.getText() + "").length() > 0) {
                    int shares = FormatUtils.toInt(input.getText() + "");
                    String money = (shares * unitPrice) + "";
                    // A total below the adapter's max target shows a toast and keeps the dialog
                    // open; any other total closes it and creates the order.
                    if (Integer.decode(money) < adapter.getMaxTarget()) {
                        CustomToast.showToast(getActivity(), "自定义的临豆数太大", Toast.LENGTH_SHORT);
                    } else {
                        dialog.dismiss();
                        submitOrder(money, levelId);
                    }
                } else {
                    CustomToast.showToast(getActivity(), "还没有填写购买的份数！", Toast.LENGTH_SHORT);
                }
            }
        });
        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Posts a reply to comment commentId addressed to toUser, only when the user is logged in and
     * the field passes the not-empty check. toUser and the text are URL-encoded before entering
     * the query string; the reply returns as REQUEST_SEND_COMMENT_CHILD, whose success reloads
     * page 1 with scrolling.
     */
    private void sendChildComment(EditText editText,
                                  String toUser
            , final String commentId) {
        if (UserUtils.isLoggedIn(getActivity()) &&
                InputValidator.validateNotEmpty(getActivity(), editText.getText().toString(), editText)) {

            String content = editText.getText().toString();
            toUser = FormatUtils.urlEncode(toUser);
            content = FormatUtils.urlEncode(content);
            String url = ApiUrls.secureServiceUrl + "index.php?m=crowd_funding&f=comment&id=create_child&user=" +
                    UserUtils.getUsername(getActivity()) + "&to_user=" + toUser + "&cid=" + commentId +
                    "&content=" + content;
            Log.d("send", LogUtils.formatMessage(url));
            request.requestJson(url,
                    REQUEST_SEND_COMMENT_CHILD);
        }
    }

    /**
     * Writes one level into the fragment's own level views and sets the row's click to join that
     * level. The same views are written on each call, so after handleDetailResponse's loop they
     * show the last level bound, the custom level when there is one. It also raises the adapter's
     * max target to this price when larger, so prices 50, 200, 100 leave it at 200 if it started
     * lower.
     */
    private void bindLevel(final Order data) {

        String title = data.getDescription();
        String note = data.getName();
        final int amount = data.getCount();
        final int quantity = data.getQuantity();
        final String levelId = data.getLevelId();
        final double price = data.getPrice();
        boolean paid = data.isPaid();
        String cover = data.getCoverUrl();
        String actionTitle = data.getActionTitle();
        // Progress text appears only for levels with a positive amount and reads quantity/amount,
        // e.g. quantity 3 with amount 10 shows 3/10.
        if (amount < 1) {
            Log.d("raiseAmount", "///////" + amount);
            progressTv.setVisibility(View.GONE);

        } else {

            Log.d("raiseAmount", "======" + amount);
            progressTv.setVisibility(View.VISIBLE);
        }
        // Covers of five characters or fewer are not loaded, leaving the image view as it was.
        if (cover.length() > 5) {
            Glide.with(this.getActivity()).load(cover).into(levelImg);
        }

        if (price > adapter.getMaxTarget()) {
            adapter.setMaxTarget((int) price);
        }


        // A negative amount marks the custom level
        if (amount < 0) {
            joinBtn.setText(actionTitle);
            if (adapter.isActionEnabled()) {
                rootLin.setAlpha(1);
                rootLin.setEnabled(true);
            } else {
                rootLin.setAlpha((float) 0.3);
                rootLin.setEnabled(false);
            }
            levelInfoTv.setText(title);
            progressTv.setVisibility(View.GONE);
            levelTitle.setText(note);
            levelInfoTv.setBackgroundColor(Color.TRANSPARENT);
            levelTitle.setBackgroundColor(Color.TRANSPARENT);

        } else {
            // A paid level shows a fixed label instead of its price; the price is a double, so 50
            // prints as 50.0.
            if (paid) {
                joinBtn.setText("已参加");
            } else {
                joinBtn.setText(price + "");
            }
            // A closed adapter disables the row but leaves its alpha; otherwise the action flag
            // set from the detail progress decides both alpha and enabled state.
            if (adapter.isClosed()) {
                rootLin.setEnabled(false);
            } else {
                if (adapter.isActionEnabled()) {
                    rootLin.setAlpha(1);
                    rootLin.setEnabled(true);
                } else {
                    rootLin.setAlpha((float) 0.3);
                    rootLin.setEnabled(false);
                }
            }
            levelTitle.setText(note);
            levelInfoTv.setText(title);
            progressTv.setText(quantity + "/" + amount);
            levelInfoTv.setBackgroundColor(Color.TRANSPARENT);
            levelTitle.setBackgroundColor(Color.TRANSPARENT);

        }

        // amount, price and levelId are captured from this call, so the row joins whichever level
        // was bound last.
        rootLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinLevel(amount, price, levelId);
            }
        });
    }

    /**
     * Shared by the row click and the adapter's join callback, and does nothing unless checkLogin
     * passes. Amounts below 1 open the share-count dialog with the price truncated to int as unit
     * price; other levels with a non-negative price ask for confirmation and then order exactly
     * the price.
     */
    private void joinLevel(final int amount, final double price, final String levelId) {
                if (UserUtils.checkLogin(getActivity())) {
                    if (amount < 1) {
                        showBuyCountDialog((int) price, levelId);
                    } else {
                        if (!(price < 0)) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("确认要参加吗？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            // price + "" turns the double into text such as
                                            // "50.0", which is sent as the money parameter.
                                            submitOrder(price + "", levelId);

                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }

                }
    }


    /**
     * Kept in a field so the positive button reads the same EditText the dialog shows; each
     * showReplyDialog call replaces it.
     */
    private EditText replyEdit;

    /**
     * Passes one comment's fields as string extras under fixed keys; the target activity class
     * comes from the caller.
     */
    private void openCommentActivity(Class<?> cls, String id, String cover, String name, String content,
                                     String time, String user) {
        Intent intent = new Intent();
        intent.putExtra("group_id", id);
        intent.putExtra("img", cover);
        intent.putExtra("nickname", name);
        intent.putExtra("note", content);
        intent.putExtra("time", time);
        intent.putExtra("user", user);
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }


    /**
     * Deletes comment id for the current user; the reply, whatever its error field, triggers a
     * reload of page 1 in responseSuccess.
     */
    private void deleteComment(String id) {
        String url = ApiUrls.secureServiceUrl + "index.php?m=crowd_funding&f=comment&id=delete&cid=" + id + "&user=" +
                UserUtils.getUsername(getContext());
        Log.d("send", LogUtils.formatMessage(url));
        request.requestJson(url,
                REQUEST_DELETE_COMMENT);
    }

    /**
     * Creates an order for the current project, level and money; the reply goes to
     * handleJoinResponse, which refreshes the detail on success.
     */
    private void submitOrder(String money, String levelId) {
        String url = ApiUrls.secureServiceUrl + "index.php?m=crowd_funding&f=order&id=create&cid=" + raiseId + "&user=" +
                UserUtils.getUsername(getActivity()) + "&level_id=" + levelId + "&money=" + money;
        Log.d("tang", LogUtils.formatMessage(url));
        request.requestJson(url,
                REQUEST_JOIN_RAISE);

    }


    private void showReplyDialog(final String toUser, final String commentId, String name) {
        replyEdit = new EditText(getActivity());

        InputUtils.focusAndShowKeyboard(replyEdit);

        replyEdit.setHint("@" + name);
        new AlertDialog.Builder(getActivity())
                .setTitle("请输入")
                .setView(replyEdit)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (replyEdit.getText().toString().trim().length() < 1) {
                            CustomToast.showToast(getActivity(), "请输入", Toast.LENGTH_SHORT);
                        } else {
                            sendChildComment(replyEdit, toUser, commentId);
                            dialog.dismiss();
                        }


                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                }).show();
        replyEdit.setFocusable(true);


    }


    /**
     * Any error value other than 1 counts as success: the detail is requested again so levels and
     * paid flags refresh. With error 1, msg holds an int code; a few codes get their own toast,
     * 666 also opens PayActivity, and the rest go to ErrorCodeToast.
     */
    private void handleJoinResponse(JSONObject response) {
        try {
            if (response.getInt("error") != 1) {
                requestDetail();
                CustomToast.showToast(getActivity(), "参与成功", Toast.LENGTH_SHORT);
                return;
            }
            int error = response.getInt("msg");
            if (error == 666) {
                CustomToast.showToast(getActivity(), "余额不足", Toast.LENGTH_SHORT);
                Intent intent = new Intent(getActivity(), PayActivity.class);
                startActivity(intent);
            } else {
                if (error == 601) {
                    CustomToast.showToast(getActivity(), "已参加过相同项目", Toast.LENGTH_SHORT);
                }
                else if (error == 602) {
                    CustomToast.showToast(getActivity(), "该项目暂未通过审核", Toast.LENGTH_SHORT);
                }
                else if (error == 603) {
                    CustomToast.showToast(getActivity(), "失败", Toast.LENGTH_SHORT);
                }else{
                    ErrorCodeToast.showErrorToast(getActivity(),
                            error);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before deleteComment; cancel only closes the dialog.
     */
    private void confirmDeleteComment(final String cid) {
        new AlertDialog.Builder(getActivity())
                .setTitle("删除评论？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        deleteComment(cid);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Sets canLoad back to true first, so the next scroll can load again whatever the result.
     * error 1 sets footer status 2; a msg without notes or with an empty note array sets footer
     * status 3. Each note becomes a BookJson with its user fields, text, id, time and child
     * object. Page 1 replaces the list and redraws everything, later pages append and only notify
     * the footer; page then moves on, e.g. after page 1 with 10 notes the next scroll asks for
     * page 2.
     */
    private void handleCommentsResponse(JSONObject response) {
        try {
            canLoad = true;
            if (response.getInt("error") == 1) {
                adapter.setFooterStatus(2);
                adapter.updateFooterItem();
            } else {
                JSONObject msg = response.getJSONObject("msg");
                // Tests the serialized msg text for "note" before reading the array, so
                // getJSONArray is only reached when that text appears.
                if (msg.toString().contains("note")) {
                    JSONArray notes = msg.getJSONArray("note");
                    if (notes.length() > 0) {

                        if (page == 1) {
                            comments.clear();
                        }
                        for (int i = 0; i < notes.length(); i++) {
                            JSONObject object = (JSONObject) notes.get(i);
                            JSONObject userJson = object.getJSONObject("user");
                            BookJson data = new BookJson();
                            data.setUserId(userJson.getString("user"));
                            data.setIconUrl(userJson.getString("img"));
                            data.setName(userJson.getString("nickname"));
                            data.setContent(object.getString("content"));
                            data.setCommentId(object.getString("id"));
                            data.setCreateTime(object.getString("create_time"));
                            data.setChild(object.getJSONObject("child"));
                            comments.add(data);
                        }

                        if (page == 1) {
                            adapter.notifyDataSetChanged();
                            if (scrollToBottom) {
                                // Jumps to position levels.size() + 1, e.g. 3 levels give position
                                // 4; scrollToBottom is true after a reply is sent or a comment
                                // deleted.
                                raiseInfoRecyclerView.scrollToPosition(levels.size() + 1);
                            }
                        } else {
                            adapter.notifyFooterChanged();
                        }
                        page++;
                    } else {
                        // An empty first page still clears old comments, so deleting the last
                        // comment empties the list.
                        if (page == 1) {
                            comments.clear();
                            adapter.notifyDataSetChanged();
                        }
                        adapter.setFooterStatus(3);
                        adapter.updateFooterItem();
                    }
                } else {
                    adapter.setFooterStatus(3);
                    adapter.updateFooterItem();
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the first comment page and the detail request, then wires adapter callbacks and the
     * scroll trigger. It needs adapter, layoutManager and raiseId, so it runs after initAdapter
     * and initRecyclerView.
     */
    private void initListeners() {

        loadComments(1, false);
        requestDetail();
        adapter.setActionListener(new RaiseInfoAdapter.RaiseActionListener() {
            @Override
            public void onShareClick(View view) {
                CustomToast.showToast(getActivity(), "分享", Toast.LENGTH_SHORT);
            }

            @Override
            public void onJoinClick(View view,
                                    int price,
                                    String levelId,
                                    int amount) {
                joinLevel(amount, price, levelId);
            }

            @Override
            public void onReadClick(View view, String bookId, String bookName) {
                Log.d("send", LogUtils.formatMessage(bookName));
                openBookActivity(ReaderActivity.class, bookId, bookName);
            }

            @Override
            public void onLikeClick(View view, boolean liked) {

                // Like and unlike both need a login; the current liked state picks the revoke or
                // create URL, and the local count changes only when the reply's error is 0.
                if (UserUtils.checkLogin(getActivity())) {
                    if (liked) {
                        String url = ApiUrls.secureServiceUrl + "index.php?m=crowd_funding&f=fabulous&id=revoke&cid=" + raiseId + "&user=" +
                                UserUtils.getUsername(getActivity());
                        Log.d("url", url);
                        request.requestJson(url,
                                REQUEST_LIKE_REVOKE);
                    } else {
                        String url = ApiUrls.secureServiceUrl + "index.php?m=crowd_funding&f=fabulous&id=create&cid=" + raiseId + "&user=" +
                                UserUtils.getUsername(getActivity());
                        Log.d("url", url);
                        request.requestJson(url,
                                REQUEST_LIKE);
                    }
                }

            }
        });

        adapter.setCommentListener(new RaiseInfoAdapter.CommentActionListener() {
            @Override
            public void onReplyClick(View view, int position) {
                // position is used directly as an index into comments.
                BookJson data = comments.get(position);
                showReplyDialog(data.getUserId(),
                        data.getCommentId(), data.getName());
            }

            @Override
            public void onCommentLongClick(View view,
                                           int position,
                                           String id) {
                confirmDeleteComment(id);
            }

            @Override
            public void onCommentClick(View view, int position) {
                BookJson data = comments.get(position);
                openCommentActivity(RaiseChildCommentActivity.class, data.getCommentId(), data.getIconUrl(), data.getName(), data.getContent(), data.getCreateTime(), data.getUserId());
            }
        });
        raiseInfoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page when the last visible position is at least itemCount − 1
                // while scrolling down, e.g. 12 items with last visible 11 gives 10 ≥ 10. canLoad
                // inside loadComments stops repeat requests while one is pending.
                if ((layoutManager.findLastVisibleItemPosition() - 1) >= layoutManager.getItemCount() - 2 && dy > 0) {
                    loadComments(page, false);
                }
            }
        });

    }

    /**
     * Rebuilds raiseDetail and the level list from the detail reply, then redraws the adapter.
     * canLoad is set true here too, so a detail reply also unblocks comment loading. On error 1
     * the msg code is shown and the old levels stay.
     */
    private void handleDetailResponse(JSONObject response) {
        canLoad = true;
        try {
            if (response.getInt("error") == 1) {
                ErrorCodeToast.showErrorToast(getActivity(),
                        response.getInt("msg"));
            } else {
                levels.clear();
                JSONObject msg = response.getJSONObject("msg");
                raiseDetail.setAuthorIconUrl(msg.getString("user_img"));
                raiseDetail.setNickname(msg.getString("nickname"));
                // Percent raised truncated to int, e.g. has_raised 250 of raising_money 1000 gives
                // 25.
                int raisedPercent = (int)((msg.getDouble("has_raised") / msg.getInt("raising_money")) * 100);
                raiseDetail.setRaisedPercent(raisedPercent);
                raiseDetail.setDescription(msg.getString("desc"));
                raiseDetail.setOutline(msg.getString("outline"));
                raiseDetail.setVisible(true);
                raiseDetail.setPageCount(msg.getInt("pro_number"));
                raiseDetail.setCycle(msg.getInt("cycle"));
                raiseDetail.setRating(msg.getInt("raising_money"));
                raiseDetail.setRaisedMoney(msg.getInt("has_raised"));
                raiseDetail.setCustom(msg.getString("iscustom").equals("Y"));
                raiseDetail.setLiked(msg.getBoolean("isHaveFabulous"));
                raiseDetail.setLikeCount(msg.getInt("fabulous_num"));
                raiseDetail.setTargetMoney(msg.getInt("raising_money"));
                raiseDetail.setSalePrice(msg.getInt("sale_price"));
                raiseDetail.setInvestmentRate(msg.getInt("investment_rate"));
                // ready_id is optional; its name is looked for in the serialized msg before
                // reading it.
                if(msg.toString().contains("ready_id")){
                    raiseDetail.setBookId(msg.getString("ready_id"));
                }

                progress = msg.getInt("progress");

                // Progress 4 stores the stop time and disables actions, 2 stores the end time and
                // enables them, 5 clears both times and disables; other values leave the adapter's
                // action flag as it was.
                if (progress == 4) {
                    Log.d("czsy", LogUtils.formatMessage("" + msg.getString("stop_time")));
                    raiseDetail.setStopTime(msg.getString("stop_time"));
                    adapter.setActionEnabled(false);
                } else if (progress == 2) {
                    raiseDetail.setEndTime(msg.getString("end_time"));
                    adapter.setActionEnabled(true);
                }else if(progress == 5){

                    raiseDetail.setStopTime(null);
                    raiseDetail.setEndTime(null);
                    adapter.setActionEnabled(false);

                }else if(progress == 1){

                }
                raiseDetail.setProgress(progress);

                // The edit control is shown only to the project's owner while progress is 8; the
                // cast requires a RaiseInfoActivity host.
                if (msg.getString("user").equals(UserUtils.getUsername(getActivity())) && progress == 8) {
                    ((RaiseInfoActivity) getActivity()).setEditVisible(true);
                } else {
                    ((RaiseInfoActivity) getActivity()).setEditVisible(false);
                }


                JSONArray list = msg.getJSONArray("level");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject object = (JSONObject) list.get(i);
                    Order data = new Order();
                    data.setLevelId(object.getString("id"));
                    data.setCount(object.getInt("amount"));
                    data.setPrice(object.getDouble("money"));
                    data.setDescription(object.getString("desc"));
                    data.setQuantity(object.getInt("count"));
                    data.setPaid(object.getBoolean("istake"));
                    data.setName(object.getString("name"));
                    data.setCoverUrl(object.getString("cover"));
                    // One taken level marks the adapter closed, and nothing here sets it back to
                    // false, so later rows and refreshes stay closed.
                    if(object.getBoolean("istake")){
                        adapter.setClosed(true);
                    }
                    bindLevel(data);

                    levels.add(data);
                }
                // The custom level is added last with amount -1, price 100 and levelId "id"; its
                // amount below 1 sends clicks to the share-count dialog at 100 per share.
                if (raiseDetail.isCustom()) {
                    JSONObject custom = msg.getJSONObject("custom");
                    Order data = new Order();
                    data.setName(custom.getString("name"));
                    data.setDescription(custom.getString("desc"));
                    data.setCoverUrl(custom.getString("cover_img"));
                    data.setActionTitle(custom.getString("title"));
                    data.setLevelId("id");
                    data.setCount(-1);
                    data.setPrice(100);
                    data.setQuantity(1);
                    data.setPaid(false);
                    bindLevel(data);
                    levels.add(data);
                }



                adapter.notifyDataSetChanged();

            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }


    /**
     * The intent extras must hold an int "id"; the adapter receives the same raiseDetail, levels
     * and comments objects that the response handlers later change.
     */
    private void initAdapter() {
        raiseId = getActivity().getIntent().getExtras().getInt("id");
        adapter = new RaiseInfoAdapter(getActivity(), raiseDetail, levels, comments);
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        raiseInfoRecyclerView.setLayoutManager(layoutManager);
        raiseInfoRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL));
        raiseInfoRecyclerView.setAdapter(adapter);
    }

    private void requestDetail() {

        String url = ApiUrls.secureServiceUrl + "index.php?m=crowd_funding&f=query&id=" + raiseId + "&user=" +
                UserUtils.getUsername(getActivity());
        Log.d("tang", LogUtils.formatMessage(url));
        request.requestJson(url,
                REQUEST_DETAIL);


    }

    private void onDetailFailed() {
    }

    /**
     * Order matters: views are bound before the adapter and RecyclerView use them, request is set
     * before initListeners sends the first requests, and initAdapter sets raiseId before
     * requestDetail builds its URL.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        empty = this.getEmpty();
        request = this.getRequest();
        rootView = inflater.inflate(R.layout.fragment_raiseinfo, container, false);
        ButterKnife.bind(this, rootView);
        initAdapter();
        initRecyclerView();
        initListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields through the generated binder's unbind.
        ButterKnife.unbind(this);
    }

    // Guards against overlapping comment requests; reset when a response arrives
    private boolean canLoad = true;

    /**
     * page and scrollToBottom are stored even when canLoad is false and nothing is sent, so a
     * blocked call still changes how the pending reply is handled. Each request asks for 10
     * comments per page.
     */
    public void loadComments(int page, boolean scroll) {
        scrollToBottom = scroll;
        this.page = page;
        String url = ApiUrls.secureServiceUrl + "index.php?m=crowd_funding&f=comment&id=" + raiseId + "&" +
                "pagesize=10&" +
                "page=" + page;
        if (canLoad) {
            request.requestJson(url,
                    REQUEST_COMMENTS);
            Log.d("tang", LogUtils.formatMessage(url));
            canLoad = false;
        }
    }



    /**
     * Distinct codes tag each request so the shared callbacks can tell replies apart;
     * responseError handles only REQUEST_COMMENTS and REQUEST_DETAIL.
     */
    private static final int REQUEST_DETAIL = 11, REQUEST_COMMENTS = 21,
            REQUEST_JOIN_RAISE = 31,
            REQUEST_SEND_COMMENT_CHILD = 41,
            REQUEST_DELETE_COMMENT = 17,
            REQUEST_LIKE = 42,
            REQUEST_LIKE_REVOKE = 43;

    @Override
    public void responseSuccess(JSONObject response, int requestCode) {
        switch (requestCode) {
            case REQUEST_LIKE_REVOKE:
                try {
                if (response.getInt("error") == 0) {
                        raiseDetail.setLiked(false);
                        raiseDetail.setLikeCount(raiseDetail.getLikeCount() - 1);
                        // Position 0 is refreshed to show the new like state and count.
                        adapter.notifyItemChanged(0);
                    CustomToast.showToast(getActivity(), "取消点赞", Toast.LENGTH_SHORT);
                }
                } catch (JSONException e) {
                    e.printStackTrace();
            }
                break;
            case REQUEST_LIKE:
                try {
                if (response.getInt("error") == 0) {
                        raiseDetail.setLiked(true);
                        raiseDetail.setLikeCount(raiseDetail.getLikeCount() + 1);
                        adapter.notifyItemChanged(0);
                    CustomToast.showToast(getActivity(), "点赞成功", Toast.LENGTH_SHORT);
                }
                } catch (JSONException e) {
                    e.printStackTrace();
            }
                break;
            case REQUEST_SEND_COMMENT_CHILD:
                try {
                if (response.getInt("error") == 0) {
                        loadComments(1, true);

                }
                } catch (JSONException e) {
                    e.printStackTrace();
            }
                break;
            // Reloads page 1 with scrolling whatever the reply says.
            case REQUEST_DELETE_COMMENT:
                loadComments(1, true);
                break;
            case REQUEST_JOIN_RAISE:
                handleJoinResponse(response);
                break;
            case REQUEST_COMMENTS:
                 handleCommentsResponse(response);

                break;
            case REQUEST_DETAIL:

                handleDetailResponse(response);

                break;
        }
    }


    @Override
    public void responseError(int requestCode) {
        switch (requestCode) {
            case REQUEST_COMMENTS:
                // A failed comment request reopens loading and shows footer status 2, the same as
                // an error reply.
                canLoad = true;
                adapter.setFooterStatus(2);
                adapter.updateFooterItem();
                break;
            case REQUEST_DETAIL:
                onDetailFailed();
                canLoad = true;
                break;

        }
    }


    /**
     * Opens the given activity with the book id and name as extras; the reader callback passes
     * ReaderActivity.
     */
    public void openBookActivity(Class<?> cls, String id, String bookName) {
        Intent intent = new Intent();
        intent.putExtra("key_id", id);
        intent.putExtra("book_name", bookName);
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }
}
