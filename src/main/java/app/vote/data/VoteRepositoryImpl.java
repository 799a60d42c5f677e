/*
 * Coordinates vote data for a conference by combining an in-memory store (VoteDataStore), a local
 * factory for new votes, questions and options (VoteSource), and the server API (VoteApi). The
 * conference URI held in initParams picks the mode: when it is empty, saving and deleting act on
 * the cache only, fetchVotes only republishes the cached list, and loadVotes and refreshVoteDetail
 * return without doing anything. When a URI is set, each write is sent to the server first, and
 * its success callback updates the cache, reports to the caller and clears the shared
 * loadingState. Every read and observable goes through the cache, so screens watching
 * observeVoteList or observeCurrentVote see each change made here. initParams should be called
 * before any server operation, because every request reads the URI at the moment it is sent.
 */
package app.vote.data;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.vp.meeting.vote.model.VoteModel;

import app.error.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

import app.callback2.LabeledFlag;
import app.callback2.ResultCallback;

import app.callback.BusinessCallback;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

import vote2.VoteSource;

import app.vote.network.VoteApi;

/**
 * Holds no vote data of its own: the cache is the single source of state, and this class decides
 * when the cache may change.
 */
public class VoteRepositoryImpl implements VoteOperations {

    /**
     * Starts as an InitParams built from null until initParams(...) replaces it. Its conference
     * URI decides whether an operation goes to the server or stays local.
     */
    @NonNull
    private VoteOperations.InitParams initParams;
    /**
     * Set to LabeledFlag(true, "") before a server request and to LabeledFlag(false) when that
     * request finishes. LiveData.setValue must run on the main thread, so callers and the
     * BusinessCallback deliveries that touch this flag must run there too.
     */
    private final MutableLiveData<LabeledFlag> loadingState = new MutableLiveData<>();
    /**
     * Never null: the constructor substitutes a VoteDataHolder when none is passed in.
     */
    @NonNull
    private final VoteDataStore cache;
    @NonNull
    private final VoteSource localSource;
    @NonNull
    private final VoteApi remoteSource;

    public VoteRepositoryImpl(@Nullable VoteDataStore cache,
                              @NonNull VoteSource localSource,
                              @NonNull VoteApi remoteSource) {
        this.localSource = localSource;
        this.remoteSource = remoteSource;
        this.initParams = new VoteOperations.InitParams(null);
        // A null cache argument gets a fresh VoteDataHolder, so two repositories built this way do
        // not share vote state.
        this.cache = (cache != null) ? cache : new VoteDataHolder();
    }


    /**
     * Returns null for a null entity, so the onError paths that use this can hand the caller a
     * null ErrorInfo, unlike refreshVoteDetail, which builds one with status 0.
     */
    private ErrorInfo toResultStatus(BaseEntity baseEntity) {
        return baseEntity != null ? new ErrorInfo(baseEntity.getStatus(), baseEntity.getMsg()) : null;
    }

    private String getConferenceUri() {
        return initParams.getConferenceUri();
    }

    /**
     * Gives the index for a new default vote; for example, with three votes cached the new vote is
     * created with index 3.
     */
    private int getVoteListSize() {
        return CollectionUtils.listSize(observeVoteList().getValue());
    }

    /**
     * Resets the vote's question counter and then the option counter of each non-null question. It
     * runs on every vote that comes from the server before that vote reaches the cache.
     */
    private void initOptionCounts(VoteModel voteDetail) {
        if (voteDetail == null) {
            return;
        }
        voteDetail.initQuestionIncCount();
        final List<VoteModel.Question> questions = voteDetail.getOrCreateQuestions();
        if (CollectionUtils.isListNotEmpty(questions)) {
            for (VoteModel.Question question : questions) {
                if (question == null) {
                    continue;
                }
                question.initOptionIncCount();
            }
        }
    }

    /**
     * Removes the vote with doNotify set to true so observers are told, then reports success. Both
     * the local-only delete path and the server-confirmed delete path end here.
     */
    private void removeVoteAndNotify(@NonNull VoteModel voteModel, @NonNull ResultCallback<Void> callback) {
        removeVote(voteModel, true);
        callback.onSuccess(null);
    }

    /**
     * Returns silently, without calling the callback, when either voteId or the conference URI is
     * empty, so a caller waiting on the callback gets nothing in that case. loadingState is
     * switched on and off only when showLoading is true.
     */
    public void refreshVoteDetail(@NonNull Context context,
                                  @NonNull String voteId,
                                  boolean showLoading,
                                  @Nullable ResultCallback<Void> callback) {
        FileLogger.debug("VoteRepository", "refreshVoteDetail voteId: " + voteId + ", showLoading: " + showLoading);
        final String conferenceUri = getConferenceUri();
        if (TextUtils.isEmpty(voteId) || TextUtils.isEmpty(conferenceUri)) {
            FileLogger.warn("VoteRepository", "refreshVoteDetail voteId: " + voteId + ",conferenceUri: " + conferenceUri);
            return;
        }
        if (showLoading) {
            loadingState.setValue(new LabeledFlag(true, ""));
        }
        final BusinessCallback<BaseEntity<VoteModel>> voteDetailCallback = new BusinessCallback<BaseEntity<VoteModel>>(context, false, false) {
            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<VoteModel> entity) {
                super.onBusinessSuccess(entity);
                final VoteModel voteModel = entity.getPayload();
                initOptionCounts(voteModel);
                // A null payload skips the cache update but still reports success below.
                if (voteModel != null) {
                    updateVoteDetail(voteModel);
                }
                if (showLoading) {
                    loadingState.setValue(new LabeledFlag(false));
                }
                if (callback != null) {
                    callback.onSuccess(null);
                }

            }

            @Override
            public void onEmpty(BaseEntity<VoteModel> entity) {
                super.onEmpty(entity);
                if (showLoading) {
                    loadingState.setValue(new LabeledFlag(false));
                }
                if (callback != null) {
                    // a missing response is reported with status 0
                    int status = 0;
                    String msg;
                    if (entity != null) {
                        status = entity.getStatus();
                        msg = entity.getMsg();
                    } else {
                        msg = "network error";
                    }
                    callback.onError(new ErrorInfo(status, msg));
                }
            }
        };
        remoteSource.getVoteDetail(conferenceUri, voteId, voteDetailCallback);
    }

    /**
     * Builds a question through the local factory only; nothing is added to the cache until the
     * vote is saved.
     */
    @NonNull
    @Override
    public VoteModel.Question createQuestion(@NonNull Context context, int voteIndex, int questionIndex) {
        return localSource.createQuestion(context, voteIndex, questionIndex);
    }

    /**
     * Builds an option through the local factory only; it stays out of the cache like
     * createQuestion.
     */
    @NonNull
    @Override
    public VoteModel.Option createOption(@NonNull Context context, int questionIndex, int optionIndex) {
        return localSource.createOption(context, questionIndex, optionIndex);
    }

    /**
     * Passes a null callback, so the result is seen only through the cache. endVote and the
     * publish branch use this form as a quiet follow-up.
     */
    @Override
    public void refreshVoteDetail(@NonNull Context context, @NonNull String voteId, boolean showLoading) {
        refreshVoteDetail(context, voteId, showLoading, null);
    }


    /**
     * Votes with a local id are served from the cache and re-pushed as the current detail; if no
     * such vote is cached, it still reports success. Any other id is fetched from the server with
     * loading shown.
     */
    @Override
    public void loadVoteDetail(@NonNull Context context, @NonNull String voteId, @NonNull ResultCallback<Void> callback) {
        FileLogger.debug("VoteRepository", "getVoteDetailById voteId: " + voteId);
        if (this.localSource.isLocalVoteId(voteId)) {
            final VoteModel voteModel = getVoteById(voteId);
            if (voteModel != null) {
                updateVoteDetail(voteModel);
            }
            callback.onSuccess(null);
        } else {
            refreshVoteDetail(context, voteId, true, callback);
        }
    }

    @Nullable
    @Override
    public VoteModel getVoteById(@NonNull String voteId) {
        return this.cache.getVoteById(voteId);
    }

    @Override
    public void deleteVote(@NonNull Context context, @NonNull String voteId, @NonNull ResultCallback<Void> callback) {
        FileLogger.debug("VoteRepository", "removeVote voteId: " + voteId);
        // The vote removed is the one looked up in the cache by voteId, which is also used in the
        // server request.
        final VoteModel voteModel = getVoteById(voteId);
        // With no cached vote for voteId this returns without calling the callback and without
        // touching loadingState.
        if (voteModel == null) {
            FileLogger.error("VoteRepository", "removeVote voteModel is null voteId: " + voteId);
            return;
        }
        final String conferenceUri = getConferenceUri();
        // With no conference URI the vote only exists locally, so it is removed from the cache at
        // once without a request.
        if (TextUtils.isEmpty(conferenceUri)) {
            removeVoteAndNotify(voteModel, callback);
            return;
        }
        // The cached vote is removed only after the server confirms; on failure the cache keeps it
        // and the caller gets the error.
        loadingState.setValue(new LabeledFlag(true, ""));
        final BusinessCallback<BaseEntity<Object>> deleteVoteCallback = new BusinessCallback<BaseEntity<Object>>(context, false, false) {
            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<Object> entity) {
                super.onBusinessSuccess(entity);
                removeVoteAndNotify(voteModel, callback);
                loadingState.setValue(new LabeledFlag(false));
            }

            @Override
            public void onEmpty(BaseEntity<Object> entity) {
                super.onEmpty(entity);
                callback.onError(toResultStatus(entity));
                loadingState.setValue(new LabeledFlag(false));
            }
        };
        remoteSource.deleteVote(context, getConferenceUri(), voteId, deleteVoteCallback);
    }

    /**
     * saveVote covers both create and update, depending on the model's isCreatedByLocal flag.
     */
    @Override
    public void saveVote(@NonNull Context context, @NonNull VoteModel voteModel, @NonNull ResultCallback<Void> callback) {
        final String conferenceUri = getConferenceUri();
        if (TextUtils.isEmpty(conferenceUri)) {
            // 无conferenceUri，作为本地创建操作
            upsertVote(voteModel);
            callback.onSuccess(null);
            return;
        }
        loadingState.setValue(new LabeledFlag(true, ""));
        List<VoteModel> voteModelList = new ArrayList<>();
        voteModelList.add(voteModel);
        // Captured before the request so that the success branch matches the request actually
        // sent, even if the model changes meanwhile.
        final boolean created = voteModel.isCreatedByLocal();
        final BusinessCallback<BaseEntity<Object>> createVoteCallback = new BusinessCallback<BaseEntity<Object>>(context, false, false) {
            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<Object> entity) {
                super.onBusinessSuccess(entity);
                // A created vote is not upserted from the local model; the vote list fetched from
                // the server replaces the cached list.
                if (created) {
                    // create 成功，下拉投票列表
                    final BusinessCallback<BaseEntity<List<VoteModel>>> refreshCallback = new BusinessCallback<BaseEntity<List<VoteModel>>>(context, false, false) {
                        @Override
                        public void onBusinessSuccess(@NonNull BaseEntity<List<VoteModel>> entity) {
                            super.onBusinessSuccess(entity);
                            updateVoteList(entity.getPayload());
                            callback.onSuccess(null);
                            loadingState.setValue(new LabeledFlag(false));
                        }

                        @Override
                        public void onEmpty(BaseEntity<List<VoteModel>> entity) {
                            super.onEmpty(entity);
                            FileLogger.error("VoteRepository", "create vote success but refresh voteList failed");
                            // Success is still reported because the create itself succeeded; the
                            // cache keeps whatever list it had before.
                            callback.onSuccess(null);
                            loadingState.setValue(new LabeledFlag(false));
                        }
                    };
                    remoteSource.getVoteList(conferenceUri, refreshCallback);
                } else {
                    // After an update, the edited local model is written into the cache as it
                    // stands.
                    upsertVote(voteModel);
                    callback.onSuccess(null);
                    loadingState.setValue(new LabeledFlag(false));
                }
            }

            @Override
            public void onEmpty(BaseEntity<Object> entity) {
                super.onEmpty(entity);
                callback.onError(toResultStatus(entity));
                loadingState.setValue(new LabeledFlag(false));
            }
        };

        // Both branches share createVoteCallback, so the created flag captured above decides what
        // happens after success.
        if (created) {
            remoteSource.createVote(context, getConferenceUri(), voteModelList, createVoteCallback);
        } else {
            remoteSource.updateVote(context, getConferenceUri(), voteModelList, createVoteCallback);
        }
    }

    @Override
    public LiveData<VoteModel> observeCurrentVote() {
        return cache.observeCurrentVote();
    }

    @Override
    public void updateVoteList(@Nullable List<VoteModel> voteModels) {
        cache.updateVoteList(voteModels);
    }

    /**
     * Replaces the whole parameter set. Later operations read the new URI, while requests already
     * sent keep the values they captured.
     */
    @Override
    public void initParams(@NonNull InitParams params) {
        FileLogger.debug("VoteRepository", "initialize initParams: " + params);
        this.initParams = params;
    }


    /**
     * Calls resetVote on the server. On success it sets status 1 on the caller's model object in
     * place and pushes that same object into the cache as the detail.
     */
    @Override
    public void startVote(@NonNull Context context, @NonNull VoteModel voteModel, @NonNull ResultCallback<Void> callback) {
        loadingState.setValue(new LabeledFlag(true, ""));
        remoteSource.resetVote(context, getConferenceUri(), voteModel.getVoteId(), new BusinessCallback<BaseEntity<Object>>(context, false, false) {
            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<Object> entity) {
                super.onBusinessSuccess(entity);
                voteModel.setStatus(1);
                updateVoteDetail(voteModel);
                callback.onSuccess(null);
                loadingState.setValue(new LabeledFlag(false));
            }

            @Override
            public void onEmpty(BaseEntity<Object> entity) {
                super.onEmpty(entity);
                callback.onError(toResultStatus(entity));
                loadingState.setValue(new LabeledFlag(false));
            }
        });
    }

    /**
     * Returns the shared loading flag that every server operation here toggles, not a per-vote
     * status.
     */
    @Override
    public LiveData<LabeledFlag> observeVoteStatus() {
        return this.loadingState;
    }

    /**
     * Passes straight to the cache; what replaceVoteList and doNotify do is up to the cache.
     */
    @Override
    public void addOrUpdateVoteDetail(VoteModel voteModel, boolean replaceVoteList, boolean doNotify) {
        this.cache.addOrUpdateVoteDetail(voteModel, replaceVoteList, doNotify);
    }

    @Nullable
    @Override
    public VoteModel getCurrentVote() {
        return this.cache.getCurrentVote();
    }

    /**
     * participantId may be null and is passed through unchanged. On success the caller's vote is
     * marked joined (1) in place and pushed to the cache.
     */
    @Override
    public void participateVote(@NonNull Context context, @Nullable String participantId, @NonNull VoteModel vote, @NonNull ResultCallback<Void> callback) {
        final String voteId = vote.getVoteId();
        loadingState.setValue(new LabeledFlag(true, ""));
        remoteSource.participateVote(context, getConferenceUri(), voteId, participantId, vote, new BusinessCallback<BaseEntity<Object>>(context, false, false) {
            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<Object> entity) {
                super.onBusinessSuccess(entity);
                vote.setJoined(1);
                updateVoteDetail(vote);
                callback.onSuccess(null);
                loadingState.setValue(new LabeledFlag(false));
            }

            @Override
            public void onEmpty(BaseEntity<Object> entity) {
                super.onEmpty(entity);
                callback.onError(toResultStatus(entity));
                loadingState.setValue(new LabeledFlag(false));
            }
        });
    }


    @Override
    public void updateVoteDetail(VoteModel voteModel) {
        this.cache.updateVoteDetail(voteModel);
    }

    /**
     * Re-sets the cached list so observers receive it again. With no URI that is all it does; for
     * example, two cached votes are simply republished. With a URI, an empty cache is not
     * republished and the server list is loaded next.
     */
    @Override
    public void fetchVotes(@NonNull Context context, boolean showLoading) {
        final String conferenceUri = getConferenceUri();
        FileLogger.debug("VoteRepository", "fetchVoteModelList conferenceUri: " + conferenceUri);
        final List<VoteModel> voteModelList = this.observeVoteList().getValue();
        if (TextUtils.isEmpty(conferenceUri)) {
            updateVoteList(voteModelList);
        } else {
            if (CollectionUtils.isListNotEmpty(voteModelList)) {
                updateVoteList(voteModelList);
            }
            loadVotes(context, showLoading);
        }
    }


    @Override
    public LiveData<List<VoteModel>> observeVoteList() {
        return this.cache.observeVoteList();
    }

    /**
     * The new vote is not added to the cache; it appears there only after saveVote.
     */
    @NonNull
    @Override
    public VoteModel createDefaultVoteModel(@NonNull Context context) {
        return localSource.createVote(context, getVoteListSize());
    }

    /**
     * Has no callback: failure only clears loading and leaves the cached list as it was. On
     * success the payload is passed to updateVoteList even when it is empty or null.
     */
    @Override
    public void loadVotes(@NonNull Context context, boolean showLoading) {
        FileLogger.error("VoteRepository", "refreshVoteModelList showLoading: " + showLoading);
        final String conferenceUri = getConferenceUri();
        if (TextUtils.isEmpty(conferenceUri)) {
            FileLogger.error("VoteRepository", "refreshVoteModelList conferenceUri is null");
            return;
        }
        if (showLoading) {
            loadingState.setValue(new LabeledFlag(true, ""));
        }
        final BusinessCallback<BaseEntity<List<VoteModel>>> refreshCallback = new BusinessCallback<BaseEntity<List<VoteModel>>>(context, false, false) {
            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<List<VoteModel>> entity) {
                super.onBusinessSuccess(entity);
                final List<VoteModel> voteModelList = entity.getPayload();
                if (CollectionUtils.isListNotEmpty(voteModelList)) {
                    // Every fetched vote has its counters reset before the list replaces the
                    // cache.
                    for (VoteModel voteModel : voteModelList) {
                        initOptionCounts(voteModel);
                    }
                }
                updateVoteList(voteModelList);
                if (showLoading) {
                    loadingState.setValue(new LabeledFlag(false));
                }
            }

            @Override
            public void onEmpty(BaseEntity<List<VoteModel>> entity) {
                super.onEmpty(entity);
                if (showLoading) {
                    loadingState.setValue(new LabeledFlag(false));
                }
            }
        };

        remoteSource.getVoteList(conferenceUri, refreshCallback);
    }

    @Override
    public void upsertVote(VoteModel voteModel) {
        this.cache.upsertVote(voteModel);
    }

    @Override
    public void addSharePage(@NonNull String page) {
        this.cache.addSharePage(page);
    }

    @Override
    public void removeVote(VoteModel vote, boolean doNotify) {
        this.cache.removeVote(vote, doNotify);
    }

    /**
     * Sends withdrawVote to the server. On success it sets status 2 in place, updates the cache
     * and reports success. It then refreshes the detail quietly, so the server's copy may replace
     * the local one after the caller has already been told.
     */
    @Override
    public void endVote(@NonNull Context context, @NonNull VoteModel voteModel, @NonNull ResultCallback<Void> callback) {
        loadingState.setValue(new LabeledFlag(true, ""));
        final String voteId = voteModel.getVoteId();
        remoteSource.withdrawVote(context, getConferenceUri(), voteId, new BusinessCallback<BaseEntity<Object>>(context, false, false) {
            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<Object> entity) {
                super.onBusinessSuccess(entity);
                voteModel.setStatus(2);
                updateVoteDetail(voteModel);
                callback.onSuccess(null);
                loadingState.setValue(new LabeledFlag(false));
                FileLogger.debug("VoteRepository", "refresh vote detail after endVote success");
                refreshVoteDetail(context, voteId, false);
            }

            @Override
            public void onEmpty(BaseEntity<Object> entity) {
                super.onEmpty(entity);
                callback.onError(toResultStatus(entity));
                loadingState.setValue(new LabeledFlag(false));
            }
        });
    }

    @Override
    public void removeSharePage(@NonNull String page) {
        this.cache.removeSharePage(page);
    }

    /**
     * Toggles the result flag based only on whether getResultPublished() is 1: a value of 0 (or
     * any value other than 1) publishes, and 1 unpublishes. The callback receives true after a
     * publish and false after an unpublish.
     */
    @Override
    public void switchVoteResultPublic(@NonNull Context context, @NonNull VoteModel voteModel, @NonNull ResultCallback<Boolean> callback) {
        loadingState.setValue(new LabeledFlag(true, ""));
        final String voteId = voteModel.getVoteId();
        final boolean publish = !(voteModel.getResultPublished() == 1);
        if (publish) {
            // Publish path: on success the flag becomes 1, the caller receives true, and the
            // detail is then refreshed quietly from the server.
            remoteSource.publishVoteResult(context, getConferenceUri(), voteId, new BusinessCallback<BaseEntity<Object>>(context, false, false) {
                @Override
                public void onBusinessSuccess(@NonNull BaseEntity<Object> entity) {
                    super.onBusinessSuccess(entity);
                    voteModel.setResultPublished(1);
                    updateVoteDetail(voteModel);
                    callback.onSuccess(publish);
                    loadingState.setValue(new LabeledFlag(false));
                    FileLogger.debug("VoteRepository", "refresh vote detail after public vote result success");
                    refreshVoteDetail(context, voteId, false);
                }

                @Override
                public void onEmpty(BaseEntity<Object> entity) {
                    super.onEmpty(entity);
                    callback.onError(toResultStatus(entity));
                    loadingState.setValue(new LabeledFlag(false));
                }
            });
        } else {
            // Unpublish path goes through remoteSource.endVote: on success the flag becomes 0 and
            // the caller receives false, with no follow-up refresh.
            remoteSource.endVote(context, getConferenceUri(), voteId, new BusinessCallback<BaseEntity<Object>>(context, false, false) {
                @Override
                public void onBusinessSuccess(@NonNull BaseEntity<Object> entity) {
                    super.onBusinessSuccess(entity);
                    voteModel.setResultPublished(0);
                    updateVoteDetail(voteModel);
                    callback.onSuccess(publish);
                    loadingState.setValue(new LabeledFlag(false));
                }

                @Override
                public void onEmpty(BaseEntity<Object> entity) {
                    super.onEmpty(entity);
                    callback.onError(toResultStatus(entity));
                    loadingState.setValue(new LabeledFlag(false));
                }
            });
        }
    }
}
