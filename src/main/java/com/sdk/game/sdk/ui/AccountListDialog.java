/*
 * Shows a dialog listing account and sign-in options from AccountListModel rows, and turns row
 * clicks into calls on an AccountListDialogListener. The constructor copies the caller's list.
 * onCreate inflates the layout, caps the window width and binds that copy to a vertical
 * RecyclerView through AccountListAdapter. A click on a section row is dispatched by the row's
 * type, and the exit view dismisses the dialog and then reports onClose.
 */
package com.sdk.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sdk.game.helper.HideVirtualButtonHelper;
import com.sdk.game.sdk.model.AccountListModel;
import com.sdk.game.sdk.ui.adapter.AccountListAdapter;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountListDialog extends Dialog {
    private Context mContext;
    private LayoutInflater mInflater;
    private RecyclerView recyclerView;
    private AccountListDialogListener mListener;
    private AccountListAdapter adapter;
    /**
     * The adapter and the click handler both index into this same list, so a position reported by
     * the adapter points at the matching row here.
     */
    private List<AccountListModel> list = new ArrayList<>();

    public AccountListDialog(Context context, int theme, List<AccountListModel> list, AccountListDialogListener listener) {
        super(context, theme);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
        // Copies the element references, so later changes to the caller's list do not change what
        // the dialog shows; a null list throws here.
        this.list.addAll(list);
    }

    public static AccountListDialog createDialog(Context context, List<AccountListModel> list, AccountListDialogListener listener) {
        return new AccountListDialog(context, DynamicResource.style(context, "xmsdk_activity_floater_style"), list, listener);
    }

    @Override
    public void show() {
        // Sets FLAG_NOT_FOCUSABLE before super.show() attaches the window, and clears it only
        // after the decor view has been passed to HideVirtualButtonHelper, so the window becomes
        // focusable only after that step.
        Window window = getWindow();
        if (window != null)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        super.show();
        HideVirtualButtonHelper.hide(getWindow().getDecorView());
        if (window != null)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mInflater.inflate(DynamicResource.layout(mContext, "xmsdk_account_list"), null));
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        int width = ScreenUtil.widthPixels(getContext());
        int maxWidth = ScreenUtil.dip2px(getContext(), 400);
        // Width is the smaller of screen width and 400dp; with a 1200 px limit, a 1080 px screen
        // gives 1080 and a 2400 px screen gives 1200.
        p.width = width > maxWidth ? maxWidth : width; //宽度为屏幕宽度, 最大400dp
        getWindow().setAttributes(p);     //设置生效
        recyclerView = findViewById(DynamicResource.id(mContext, "ry"));
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager); //这里用线性显示 类似于listview
        adapter = new AccountListAdapter(getContext(),list); //数据源
        adapter.setAccountListAdapterLister(new AccountListAdapter.AccountListAdapterLister() {
            @Override
            public void onItemClick(int pos) {
                // Only section rows react; rows of other item types, section rows whose type has
                // no case below, and clicks with no listener do nothing.
                if(list.get(pos).getItemType() == AccountListAdapter.ITEM_TYPE.ITEM_TYPE_SECTION){
                  if(mListener!=null){
                      switch (list.get(pos).getType()){
                          case Google:
                              mListener.onGoogleClick();
                              break;
                          case Apple:
                              mListener.onAppleClick();
                              break;
                          case Guest:
                              mListener.onGuestClick();
                              break;
                          case Naver:
                              mListener.onNaverClick();
                              break;
                          case Account:
                              // The Account case is the only one that passes data: the account
                              // string stored on that row.
                              mListener.onAccountClick(list.get(pos).getAccount());
                              break;
                          case Facebook:
                              mListener.onFacebookClick();
                              break;
                      }
                  }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        findViewById(DynamicResource.id(mContext, "exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then notifies, so the listener sees the dialog already
                // closed.
                dismiss();
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });

        // The back key and outside touches cannot close it, so inside the dialog only the exit
        // view closes it and sends onClose.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    public static interface AccountListDialogListener {
        void onAccountClick(String account);
        void onFacebookClick();
        void onGoogleClick();
        void onGuestClick();
        void onNaverClick();
        void onAppleClick();
        void onClose();
    }
}
