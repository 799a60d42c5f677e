/*
 * Describes one navigation request for the vote flow: a type, the vote process it belongs to, a
 * fragment creator and an animation direction. The public factories build either ADD_FRAGMENT
 * actions that carry a VoteProcess and a creator, or a POP_FRAGMENT action with neither.
 * VoteContainerActivity reads the type, creator and direction to decide what to do. T appears only
 * in the factories' return types; no field holds a T.
 */
package com.telnevio.weldefen.main.vp.meeting.vote;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telnevio.core2.base.FragmentNavigation;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.detail.VoteDetailFragment;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit.BaseEditVoteFragment;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit.CreateVoteFragment;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit.EditVoteFragment;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.votelist.VoteListFragment;

/**
 * 业务页面导航动作，{@link #createVoteAction}、{@link #editVoteAction(String)}、
 * {@link #voteListAction()}、{@link #voteDetailAction(String)} 构造需要导航的Fragment；
 * {@link #popAction()} 构造需要回退当前Fragment；
 */
public class VoteNavigationAction<T> {

    /**
     * 导航类型
     */
    public enum Type {

        // 导航新增一个Fragment
        ADD_FRAGMENT,

        // 导航回退一个Fragment
        POP_FRAGMENT,

        // 退出投票流程
        EXIT_VOTE_PROCESS
    }

    // 导航类型
    private final Type type;

    // 投票过程
    @Nullable
    private final VoteProcess voteProcess;

    // Fragment构造器
    @Nullable
    private final FragmentCreator fragmentCreator;

    // 动画方向
    @NonNull
    private FragmentNavigation.AnimationDirection animationDirection = FragmentNavigation.AnimationDirection.LEFT_RIGHT;

    /**
     * Used only by popAction, so the process and creator of a pop action stay null.
     */
    private VoteNavigationAction(@NonNull Type type) {
        this(type, null, null);
    }

    private VoteNavigationAction(@NonNull Type type, @Nullable VoteProcess voteProcess, @Nullable FragmentCreator fragmentCreator) {
        this.type = type;
        this.voteProcess = voteProcess;
        this.fragmentCreator = fragmentCreator;
    }

    /**
     * Every action built here is ADD_FRAGMENT with a non-null process and creator. The creator
     * runs later, when the activity adds the fragment, not when the action is built.
     */
    private static <T> VoteNavigationAction<T> create(@NonNull VoteProcess voteProcess, @NonNull FragmentCreator creator) {
        return new VoteNavigationAction<>(Type.ADD_FRAGMENT, voteProcess, creator);
    }

    /**
     * 创建投票
     */
    public static VoteNavigationAction<BaseEditVoteFragment.Params> createVoteAction() {
        return create(VoteProcess.CREATE_VOTE, CreateVoteFragment::newInstance);
    }

    /**
     * 编辑投票
     */
    public static VoteNavigationAction<BaseEditVoteFragment.Params> editVoteAction(@NonNull String voteId) {
        // The voteId is wrapped into Params now and captured by the lambda, so every create() call
        // builds an EditVoteFragment for that same id.
        BaseEditVoteFragment.Params params = new BaseEditVoteFragment.Params(voteId);
        return create(VoteProcess.EDIT_VOTE, () -> createEditFragment(params));
    }

    /**
     * 进入投票详情页
     */
    public static VoteNavigationAction<VoteDetailFragment.Params> voteDetailAction(@NonNull String voteId) {
        // As in editVoteAction, the Params are built once here and reused by each create() call.
        VoteDetailFragment.Params params = new VoteDetailFragment.Params(voteId);
        return create(VoteProcess.VOTE_DETAIL, () -> createDetailFragment(params));
    }

    /**
     * 进入投票列表
     */
    public static VoteNavigationAction<Void> voteListAction() {
        return create(VoteProcess.VOTE_LIST, VoteListFragment::newInstance);
    }

    /**
     * 回退当前页面
     */
    public static VoteNavigationAction<Void> popAction() {
        return new VoteNavigationAction<>(Type.POP_FRAGMENT);
    }


    private static Fragment createEditFragment(BaseEditVoteFragment.Params params) {
        return EditVoteFragment.newInstance(params);
    }

    private static Fragment createDetailFragment(VoteDetailFragment.Params params) {
        return VoteDetailFragment.newInstance(params);
    }

    @NonNull
    public FragmentNavigation.AnimationDirection getAnimationDirection() {
        return animationDirection;
    }

    @Nullable
    public FragmentCreator getFragmentCreator() {
        return fragmentCreator;
    }

    public Type getType() {
        return type;
    }

    @Nullable
    public VoteProcess getVoteProcess() {
        return voteProcess;
    }

    /**
     * The only mutable field. It defaults to LEFT_RIGHT, and the activity passes it to both add
     * and pop navigation.
     */
    public void setAnimationDirection(@NonNull FragmentNavigation.AnimationDirection direction) {
        this.animationDirection = direction;
    }

    @Override
    public String toString() {
        // Leaves out the creator and the animation direction, so two actions that differ only in
        // direction print the same.
        return "VoteNavigationAction{"
                + "type=" + type
                + ", voteProcess=" + voteProcess
                + '}';
    }

    /**
     * The activity calls this once for each ADD_FRAGMENT action it handles and puts the result
     * straight into the container.
     */
    public interface FragmentCreator {
        Fragment create();
    }
}
