/*
 * Holds paging settings for a list; canRefresh is fixed at construction, while the other three
 * fields can change later.
 */
package app.pagestate

data class PageState(
    var canLoadMore: Boolean = true,
    val canRefresh: Boolean = true,
    var pageCount: Int = 20,
    var loadMoreMsgTime: Long = 0L
) {
    override fun toString(): String {
        return "Page(canLoadMore=$canLoadMore, canRefresh=$canRefresh, pageCount=$pageCount, loadMoreMsgTime=$loadMoreMsgTime)"
    }
}
