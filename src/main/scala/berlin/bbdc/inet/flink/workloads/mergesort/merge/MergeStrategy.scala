/*
 * Contract for combining every mergeWindowSize lists of a stream into merged lists.
 */
package berlin.bbdc.inet.flink.workloads.mergesort.merge

import org.apache.flink.streaming.api.scala.DataStream

trait MergeStrategy extends Serializable {
  def merge(data: DataStream[List[Int]], mergeWindowSize: Int): DataStream[List[Int]]
}
