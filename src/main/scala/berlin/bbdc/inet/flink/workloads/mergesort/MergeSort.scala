/*
 * Builds and runs a Flink streaming merge sort. Random integers from the configured source are
 * grouped into lists, each list is sorted, and adjacent sorted lists are merged over several
 * stages before the result is written as text. main wires these stages together and uses
 * mergeWindowsLoop for the merging, while mergeWindowsIterate does the merging through a Flink
 * feedback iteration.
 */
package berlin.bbdc.inet.flink.workloads.mergesort

import berlin.bbdc.inet.flink.workloads.mergesort.merge.MergeStrategy
import org.apache.flink.streaming.api.scala._


object MergeSort extends Serializable {
  val env = StreamExecutionEnvironment.getExecutionEnvironment

  def main(args: Array[String]): Unit = {
    val params = Params.fromArgs(args)

    val input: DataStream[Int] = env.addSource(
      params.source)

    val stream: DataStream[List[Int]] = params.listStrategy.convertToListStream(input, params.sortWindowSize)

    // Every list is sorted here, so the merge stages only ever receive sorted lists.
    val sortedLists: DataStream[List[Int]] = stream.map(_.sorted)

    val merged = mergeWindowsLoop(
      lists = sortedLists,
      remainingMerges = params.numberOfMerges,
      mergeWindowSize = params.mergeWindowSize,
      merger = params.merger,
      sortWindowSize = params.sortWindowSize)

    merged
      .writeAsText(params.outputFile)

    // The calls above only build the job graph, and nothing runs until this call.
    env.execute()
  }

  def mergeWindowsIterate(lists: DataStream[List[Int]], mergeWindowSize: Int, remainingMerges: Int, merger: MergeStrategy, sortWindowSize: Int): DataStream[List[Int]] = {
    // magic value which represents the desired list size before the iteration terminates
    val targetSize = math.pow(mergeWindowSize, remainingMerges) * sortWindowSize

    lists.iterate { lists: DataStream[List[Int]] =>
      val merged = merger.merge(lists, mergeWindowSize)

      // Lists still below the target size go back into the loop for another merge, and the rest
      // leave the iteration.
      val feedback = merged.filter(_.size < targetSize)
      val output = merged.filter(_.size >= targetSize)

      (feedback, output)
    }
  }

  def mergeWindowsLoop(lists: DataStream[List[Int]], mergeWindowSize: Int, remainingMerges: Int, merger: MergeStrategy, sortWindowSize: Int): DataStream[List[Int]] = {
    var result = lists

    // When remainingMerges is 0 the range is empty, so the sorted lists pass through unmerged.
    for (i <- 1 to remainingMerges) {
      result = merger.merge(result, mergeWindowSize)
    }

    result
  }
}
