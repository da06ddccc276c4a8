/*
 * Binds a flat list of AccountListModel rows to two row layouts in a RecyclerView. Each model's
 * item type supplies the view type as an enum ordinal, onCreateViewHolder picks the section or
 * item layout from that ordinal, and onBindViewHolder fills whichever holder it gets. Layouts,
 * drawables, view ids and strings are all looked up by name through DynamicResource at run time.
 * Taps go to the one listener set after construction, which receives the row position.
 */
package com.sdk.game.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sdk.game.sdk.model.AccountListModel;
import com.sdk.game.util.DynamicResource;

import java.util.List;

/**
 * Rows of the history dialog: a section row per account (its sign-in way and name) followed by an
 * item row per role (server, role name, level). Every row reports its position when tapped.
 */
public class AccountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType and onCreateViewHolder both use the ordinal of these constants as the view
     * type, so the two sides stay in step whatever the constant order.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_SECTION,
        ITEM_TYPE_ITEM
    }

    /**
     * The lower-cased constant name picks the section icon, e.g. Google loads
     * xmsdk_account_type_google. A new constant should come with a drawable named the same way.
     */
    public enum ACCOUNT_TYPE {
        Guest,
        Account,
        Facebook,
        Apple,
        Google,
        Naver
    }

    public interface AccountListAdapterLister {
        void onItemClick(int pos);
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private List<AccountListModel> mList;
    private AccountListAdapterLister mLister;

    public AccountListAdapter(Context context, List<AccountListModel> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The list is held by reference, not copied. The RecyclerView shows changes to it only
        // after the adapter is notified.
        mList = list;
    }

    public void setAccountListAdapterLister(AccountListAdapterLister lister) {
        mLister = lister;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getItemType().ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_SECTION.ordinal()) {
            return new SectionHolder(mInflater.inflate(DynamicResource.layout(mContext, "xmsdk_account_list_section"), parent, false));
        }
        return new ItemHolder(mInflater.inflate(DynamicResource.layout(mContext, "xmsdk_account_list_item"), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AccountListModel model = mList.get(position);

        if (holder instanceof SectionHolder) {
            SectionHolder section = (SectionHolder) holder;
            section.mIvType.setImageResource(DynamicResource.drawable(mContext,
                    "xmsdk_account_type_" + model.getType().name().toLowerCase()));
            section.mTvAccount.setText(model.getAccount());
            // isShowLine decides the divider under the section. GONE also frees the divider's
            // space.
            section.mLine.setVisibility(model.isShowLine() ? View.VISIBLE : View.GONE);
        } else {
            ItemHolder item = (ItemHolder) holder;
            item.mTvServer.setText(model.getServerName());
            item.mTvRole.setText(model.getRoleName());
            // The localized prefix is followed directly by the number with no separator added, so
            // level 12 shows as the prefix text then 12.
            item.mTvLevel.setText(DynamicResource.getString(mContext, "xmsdk_role_level") + model.getRoleLevel());
        }

        // A new click listener is set on every bind and keeps the position given to this bind.
        // mLister is read at tap time, so a listener set after binding still gets the taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLister != null) mLister.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView never asks the other methods about any
        // position.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Non-static inner class, so it can reach mContext for the id lookups.
     */
    private class SectionHolder extends RecyclerView.ViewHolder {
        ImageView mIvType;
        TextView mTvAccount;
        View mLine;

        SectionHolder(View itemView) {
            super(itemView);
            mIvType = (ImageView) itemView.findViewById(DynamicResource.id(mContext, "ivType"));
            mTvAccount = (TextView) itemView.findViewById(DynamicResource.id(mContext, "tvAccount"));
            mLine = itemView.findViewById(DynamicResource.id(mContext, "line"));
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        TextView mTvServer;
        TextView mTvRole;
        TextView mTvLevel;

        ItemHolder(View itemView) {
            super(itemView);
            mTvServer = (TextView) itemView.findViewById(DynamicResource.id(mContext, "tvServer"));
            mTvRole = (TextView) itemView.findViewById(DynamicResource.id(mContext, "tvRole"));
            mTvLevel = (TextView) itemView.findViewById(DynamicResource.id(mContext, "tvLevel"));
        }
    }
}
