package berlin.bbdc.inet.flink.workloads.mergesort.source

import org.apache.flink.streaming.api.functions.source.SourceFunction

import scala.util.Random

class LimitedRandomIntSource(maxBytes: Long, seed: Option[Long] = None) extends SourceFunction[Int] {

  // number of 4-byte ints that fit into maxBytes
  def maxCount: Long = maxBytes / 4L

  @volatile var running = true

  override def cancel(): Unit = { running = false }

  override def run(ctx: SourceFunction.SourceContext[Int]): Unit = {

    val random = seed.map(new Random(_)).getOrElse(new Random())

    var i = 0L
    // Emits maxBytes / 4 ints unless cancelled, e.g. maxBytes 10 gives 2; under 4 bytes nothing is emitted.
    while (running && i < maxCount) {
      ctx.collect(random.nextInt())
      i = i + 1L
    }
  }
}
