/*
 * Drives the random Int sources synchronously through a stub SourceContext that records each
 * collected Int. The tests check how many Ints a bounded source emits, that a seed repeats them,
 * and that cancel ends a run.
 */
package berlin.bbdc.inet.flink.workloads.mergesort.source

import org.apache.flink.streaming.api.functions.source.SourceFunction
import org.apache.flink.streaming.api.functions.source.SourceFunction.SourceContext
import org.apache.flink.streaming.api.watermark.Watermark
import org.junit.Assert._
import org.junit.Test

import scala.collection.mutable.ListBuffer

class LimitedRandomIntSourceTest {

  /**
   * run executes on the calling thread and returns only when the source stops; the default
   * cancelAfter of -1 never equals the buffer size, so the source runs until it stops on its own.
   */
  def emitted(source: SourceFunction[Int], cancelAfter: Int = -1): List[Int] = {
    val ints = ListBuffer[Int]()
    source.run(new SourceContext[Int] {
      override def collect(element: Int): Unit = {
        ints += element
        // Cancelling from inside collect is the only way a limitless source ends here; the tests
        // expect exactly cancelAfter Ints to be recorded.
        if (ints.size == cancelAfter) source.cancel()
      }
      override def collectWithTimestamp(element: Int, timestamp: Long): Unit = {}
      override def emitWatermark(mark: Watermark): Unit = {}
      override def markAsTemporarilyIdle(): Unit = {}
      // The context itself serves as the checkpoint lock; the other callbacks ignore what they
      // receive.
      override def getCheckpointLock: AnyRef = this
      override def close(): Unit = {}
    })
    ints.toList
  }

  @Test
  def emitsMaxBytesOverFourIntsRepeatedBySeed(): Unit = {
    // The limit is in bytes at four per Int, rounded down: 10 gives 2 Ints and 3 gives none.
    assertEquals(2, emitted(new LimitedRandomIntSource(10, Some(1L))).size)
    assertEquals(Nil, emitted(new LimitedRandomIntSource(3)))
    assertEquals(emitted(new LimitedRandomIntSource(400, Some(1L))), emitted(new LimitedRandomIntSource(400, Some(1L))))
  }

  @Test(timeout = 10000)
  def cancelStopsTheRunningSources(): Unit = {
    // With a limit of Long.MaxValue or no limit at all, only cancel ends the run; the timeout
    // fails a source that ignores it.
    assertEquals(5, emitted(new LimitedRandomIntSource(Long.MaxValue), cancelAfter = 5).size)
    assertEquals(5, emitted(new RandomIntSource(None), cancelAfter = 5).size)
  }
}
