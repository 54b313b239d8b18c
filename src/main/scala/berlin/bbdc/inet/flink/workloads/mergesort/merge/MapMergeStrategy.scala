/*
 * Buffers mergeWindowSize lists per all-stream window, then merges them pairwise with ListMerger,
 * emitting one combined list for each full window.
 */
package berlin.bbdc.inet.flink.workloads.mergesort.merge

import org.apache.flink.streaming.api.scala._

class MapMergeStrategy extends MergeStrategy {

  val listMerger = new ListMerger

  override def merge(data: DataStream[List[Int]], mergeWindowSize: Int): DataStream[List[Int]] = {
    data
      .countWindowAll(mergeWindowSize)
      .fold(List[List[Int]]())((accumulator, value) => value :: accumulator)
      .map(x => x.reduce((left, right) => listMerger.merge(left, right)))
  }
}
