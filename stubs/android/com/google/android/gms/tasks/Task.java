// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks), which no
// reachable registry serves. Only the members the app calls. Tasks here are created complete
// (Tasks.forResult / Tasks.forException), so listeners are called at once on the calling thread.
package com.google.android.gms.tasks;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    @Nullable
    public abstract Exception getException();

    /** Throws a RuntimeExecutionException wrapping the failure when the task failed. */
    public abstract TResult getResult();

    /** Throws the failure itself when it is of the given type. */
    public abstract <X extends Throwable> TResult getResult(@NonNull Class<X> exceptionType) throws X;

    @NonNull
    public abstract Task<TResult> addOnCompleteListener(@NonNull OnCompleteListener<TResult> listener);

    /** The activity scope only matters for pending tasks; complete tasks call back at once. */
    @NonNull
    public abstract Task<TResult> addOnCompleteListener(@NonNull Activity activity,
                                                        @NonNull OnCompleteListener<TResult> listener);

    @NonNull
    public abstract Task<TResult> addOnSuccessListener(@NonNull OnSuccessListener<? super TResult> listener);

    @NonNull
    public abstract Task<TResult> addOnFailureListener(@NonNull OnFailureListener listener);
}
