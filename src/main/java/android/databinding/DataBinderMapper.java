/*
 * Three lookup tables on generated ids. A root view's layout tag gives a layout id, the layout id
 * picks the binding class whose static bind wraps the view, and a BR id turns back into its
 * property name. Only the nine layouts and five BR ids listed get an answer; anything else gives 0
 * or null. A new layout therefore needs a case in both getLayoutId and getDataBinder, or it won't
 * bind.
 */
package android.databinding;

import android.view.View;

import com.peoplemedia.singleparentmeet.BR;
import com.peoplemedia.singleparentmeet.R;
import com.pm.databinding.BannerAdBinding;
import com.pm.databinding.BannerUpgradeBinding;
import com.pm.databinding.FragmentHomeBinding;
import com.pm.databinding.FragmentProfileBinding;
import com.pm.databinding.FragmentSearchBinding;
import com.pm.databinding.ItemNewMemberCardBinding;
import com.pm.databinding.ItemSearchBinding;
import com.pm.databinding.ProfileUnavailableBinding;
import com.pm.databinding.SearchCardBinding;

/**
 * Tells DataBindingUtil which binding class binds each layout of com.pm.databinding.
 */
public class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    /**
     * Wraps an already inflated view in the binding class for its layout and passes the component
     * through to bind. An unlisted id falls out of the switch and gives null. The item_search_card
     * layout binds to SearchCardBinding, so its binding class name differs from its layout name.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.banner_ad:
                return BannerAdBinding.bind(view, bindingComponent);
            case R.layout.banner_upgrade:
                return BannerUpgradeBinding.bind(view, bindingComponent);
            case R.layout.fragment_home:
                return FragmentHomeBinding.bind(view, bindingComponent);
            case R.layout.fragment_profile:
                return FragmentProfileBinding.bind(view, bindingComponent);
            case R.layout.fragment_search:
                return FragmentSearchBinding.bind(view, bindingComponent);
            case R.layout.item_new_member_card:
                return ItemNewMemberCardBinding.bind(view, bindingComponent);
            case R.layout.item_search:
                return ItemSearchBinding.bind(view, bindingComponent);
            case R.layout.item_search_card:
                return SearchCardBinding.bind(view, bindingComponent);
            case R.layout.profile_unavailable:
                return ProfileUnavailableBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Tags take the form layout/<name>_0, so "layout/fragment_home_0" gives
     * R.layout.fragment_home. The null check must come before the switch, because a switch on a
     * null String throws NullPointerException. An unlisted tag also gives 0.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/banner_ad_0":
                return R.layout.banner_ad;
            case "layout/banner_upgrade_0":
                return R.layout.banner_upgrade;
            case "layout/fragment_home_0":
                return R.layout.fragment_home;
            case "layout/fragment_profile_0":
                return R.layout.fragment_profile;
            case "layout/fragment_search_0":
                return R.layout.fragment_search;
            case "layout/item_new_member_card_0":
                return R.layout.item_new_member_card;
            case "layout/item_search_0":
                return R.layout.item_search;
            case "layout/item_search_card_0":
                return R.layout.item_search_card;
            case "layout/profile_unavailable_0":
                return R.layout.profile_unavailable;
        }
        return 0;
    }

    /**
     * This is the inverse of the BR constants: 4 gives "item" and 0 gives "_all". An id with no
     * case gives null.
     */
    String convertBrIdToString(int id) {
        switch (id) {
            case BR._all:
                return "_all";
            case BR.listener:
                return "listener";
            case BR.sortTypeValue:
                return "sortTypeValue";
            case BR.item:
                return "item";
            case BR.viewType:
                return "viewType";
        }
        return null;
    }
}
