/*
 * Holds mutable paging state: whether more pages can load, whether refresh is allowed, whether a
 * request is in flight, the current page number starting at 1, the page size and a first-request
 * flag. equals and hashCode cover all six vars, so mutating a Page changes its hash.
 */
package paging

class Page(
    var isCanLoadMore: Boolean = false,
    var canRefresh: Boolean = true,
    var isRequesting: Boolean = false,
    var pageNumber: Int = 1,
    var pageCount: Int = DEFAULT_PAGE_COUNT,
    var isFirstRequest: Boolean = true
) {
    companion object {
        /**
         * Default page size, used whenever pageCount is not passed.
         */
        const val DEFAULT_PAGE_COUNT = 30
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Page) {
            return false
        }

        if (isCanLoadMore != other.isCanLoadMore) {
            return false
        }
        if (canRefresh != other.canRefresh) {
            return false
        }
        if (isRequesting != other.isRequesting) {
            return false
        }
        if (pageNumber != other.pageNumber) {
            return false
        }
        if (pageCount != other.pageCount) {
            return false
        }
        if (isFirstRequest != other.isFirstRequest) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // Booleans add 1 or 0 at each step. For a default Page this gives 0, 1, 31, 962, 29852,
        // then 925413.
        var result = if (isCanLoadMore) 1 else 0
        result = 31 * result + (if (canRefresh) 1 else 0)
        result = 31 * result + (if (isRequesting) 1 else 0)
        result = 31 * result + pageNumber
        result = 31 * result + pageCount
        result = 31 * result + (if (isFirstRequest) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "Page(isCanLoadMore=$isCanLoadMore, canRefresh=$canRefresh, isRequesting=$isRequesting, pageNumber=$pageNumber, pageCount=$pageCount, isFirstRequest=$isFirstRequest)"
    }
}
