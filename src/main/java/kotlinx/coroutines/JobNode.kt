/*
 * Defines a node that always reports itself active with no node list, and hands itself to its
 * job's P0 when disposed.
 */
package kotlinx.coroutines

internal abstract class JobNode : d0_2(), Incomplete, DisposableHandle {
    /**
     * The job must be assigned before dispose or toString runs, or reading it throws.
     */
    internal lateinit var job: JobSupport

    override val isActive: Boolean get() = true
    override val list: NodeList? get() = null
    override fun dispose() { job.P0(this) }
    override fun toString(): String = "${m0_2.a(this)}@${m0_2.b(this)}[job@${m0_2.b(job)}]"
}
