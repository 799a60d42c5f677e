/*
 * Creates vote view models by reflection, passing the same VoteController to each one.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import vote.VoteController;

/**
 * ViewModel的工厂
 */
public class VoteViewModelFactory implements ViewModelProvider.Factory {
    private final VoteController controller;

    public VoteViewModelFactory(VoteController controller) {
        this.controller = controller;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            // getConstructor finds only a public constructor taking exactly a VoteController, like
            // the one BaseVoteViewModel declares.
            return modelClass.getConstructor(VoteController.class).newInstance(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
