/*
 * Merges each arriving list into a running result per all-stream count window, so the window holds
 * one list instead of every input.
 */
package berlin.bbdc.inet.flink.workloads.mergesort.merge

import org.apache.flink.streaming.api.scala.DataStream

class ReduceMergeStrategy extends MergeStrategy {

  val listMerger = new ListMerger

  override def merge(data: DataStream[List[Int]], mergeWindowSize: Int): DataStream[List[Int]] = {
    data
      .countWindowAll(mergeWindowSize)
      .reduce((x1, x2) => listMerger.merge(x1, x2))
  }
}
