/*
 * Selectable list item for a celebrity: a name, a mutable checked flag and a callback that
 * receives the clicked item.
 */
package com.telnevio.weldefen.main.component.pelriria.subtabpanel.becomecelebrity.model

import app.error.ResultCallback
import app.recycler.ListItem
import java.io.Serializable

/**
 * For名人条目数据体
 */
data class Celebrity(
    val name: String,
    var checked: Boolean = false,
    val itemClick: ResultCallback<Celebrity>
) : ListItem, Serializable {

    companion object {
        private const val serialVersionUID = 1226824366179739921L
    }
}
