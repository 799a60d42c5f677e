/*
 * LiveData that forwards a source's values to its own observer list through one permanent observer
 * on the source, rather than through LiveData's own dispatch.
 */
package com.telnevio.core2.base.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class ReverseLiveData<T>(private val source: LiveData<T>) : LiveData<T>() {
    private val observers = mutableListOf<Observer<in T>>()

    init {
        // Iterating over a copy lets an observer remove itself while a value is being delivered.
        source.observeForever { value ->
            observers.toList().forEach { observer ->
                observer.onChanged(value)
            }
        }
    }

    override fun observeForever(observer: Observer<in T>) {
        if (!observers.contains(observer)) {
            observers.add(observer)
            // A newly added observer gets the current value at once; a null value is not
            // delivered.
            source.value?.let { value ->
                observer.onChanged(value)
            }
        }
    }

    override fun removeObserver(observer: Observer<in T>) {
        observers.remove(observer)
    }
}
