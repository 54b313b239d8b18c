/*
 * Runs the merge-sort job end to end, through MergeSort.main and through
 * MergeSort.mergeWindowsIterate, and checks that every list it writes or emits is ascending and of
 * the expected length. Bounded runs write to a fresh temporary path, and readLists parses the
 * printed lists back from it. The endless and iterating runs are stopped by cancelling the job
 * through its JobClient. All tests share MergeSort.env, so a test that changes its parallelism
 * restores it afterwards.
 */
package berlin.bbdc.inet.flink.workloads.mergesort

import java.io.File
import java.nio.file.Files
import java.util.concurrent.ConcurrentLinkedQueue

import berlin.bbdc.inet.flink.workloads.mergesort.list.WindowAllListStrategy
import berlin.bbdc.inet.flink.workloads.mergesort.merge.ReduceMergeStrategy
import org.apache.flink.api.common.JobExecutionResult
import org.apache.flink.core.execution.{JobClient, JobListener}
import org.apache.flink.streaming.api.scala._
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._
import scala.concurrent.Promise

object MergeSortTest {
  /**
   * Kept in the companion object so the sink lambda reaches it statically instead of capturing the
   * test instance; it is never cleared.
   */
  val emitted = new ConcurrentLinkedQueue[List[Int]]()
}

class MergeSortTest {
  // Inside the class, as in Params: the package's older classes of the same names win over a top import
  import berlin.bbdc.inet.flink.workloads.mergesort.source.LimitedRandomIntSource

  /**
   * Each call makes a new temporary directory, so every run writes to a path that doesn't exist
   * yet, whether the job then creates a file or a folder there.
   */
  def outputFile: File = new File(Files.createTempDirectory("mergesort").toFile, "out")

  // Complete lines only, from a file or, above parallelism 1, a folder of files
  def readLists(out: File): Seq[List[Int]] = {
    // Files are sorted by name so that repeated runs compare in the same order; a missing output
    // gives an empty Seq, which lets the polling loops start before the job writes anything.
    val files = if (out.isDirectory) out.listFiles.toSeq.sortBy(_.getName) else Seq(out).filter(_.exists)
    // The -1 limit keeps the trailing empty piece, so init drops only the text after the last
    // newline: "List(1, 2)\nList(3" gives one list, and an empty file gives none.
    files.flatMap(f => new String(Files.readAllBytes(f.toPath)).split("\n", -1).init)
      .map(_.stripPrefix("List(").stripSuffix(")").split(", ").map(_.toInt).toList)
  }

  def run(args: String*): Seq[List[Int]] = {
    val out = outputFile
    // Every bounded run sorts lists of 10 Ints; the caller's flags come after these.
    MergeSort.main(Array("--outputFile", out.getPath, "--sortWindowSize", "10") ++ args)
    readLists(out)
  }

  def assertSorted(lists: Seq[List[Int]], size: Int): Unit = {
    // Fails when there are no lists at all, so a run that writes nothing can't pass.
    assertTrue(lists.nonEmpty)
    lists.foreach { list =>
      assertEquals(size, list.size)
      assertEquals(list.sorted, list)
    }
  }

  @Test
  def boundedRunMergesSortedListsAndRepeatsWithTheSameSeed(): Unit = {
    // Above parallelism 1, which lists meet in a merge window depends on their arrival order
    val parallelism = MergeSort.env.getParallelism
    MergeSort.env.setParallelism(1)
    try {
      // 1000 Ints give 100 lists of 10, merged three times in pairs: 50, 25, then 12 lists of 80
      val lists = run("--volume", "4K", "--seed", "7")
      assertEquals(12, lists.size)
      assertSorted(lists, 80)
      // A second run with the same seed at parallelism 1 must write exactly the same lists in the
      // same order.
      assertEquals(lists, run("--volume", "4K", "--seed", "7"))
    } finally {
      MergeSort.env.setParallelism(parallelism)
    }
  }

  @Test
  def keyedListsMergedByMapAreSorted(): Unit =
    assertSorted(run("--volume", "4K", "--listStrategy", "keyCountWindow", "--mergeStrategy", "map"), 80)

  @Test
  def noMergesWritesTheSortedLists(): Unit = {
    // With zero merges, the 100 sorted lists of 10 are written as they are.
    val lists = run("--volume", "4K", "--numberOfMerges", "0")
    assertEquals(100, lists.size)
    assertSorted(lists, 10)
  }

  @Test(timeout = 60000)
  def endlessRunWritesSortedListsUntilCancelled(): Unit = {
    // The listener completes this at submission, so by the time output appears the future holds
    // the client and value.get.get succeeds.
    val client = Promise[JobClient]()
    MergeSort.env.registerJobListener(new JobListener {
      override def onJobSubmitted(jobClient: JobClient, throwable: Throwable): Unit = client.trySuccess(jobClient)
      override def onJobExecuted(result: JobExecutionResult, throwable: Throwable): Unit = {}
    })
    val out = outputFile
    // main blocks while the endless job runs, so it gets its own thread; any exception it throws,
    // such as on cancellation, is swallowed.
    val job = new Thread(() => try MergeSort.main(Array("--outputFile", out.getPath)) catch { case _: Exception => })
    job.start()
    while (readLists(out).isEmpty) Thread.sleep(200)
    client.future.value.get.get.cancel().get()
    // Waits for main to return after the cancel, then rereads the output; with the default
    // settings each written list holds 800 Ints.
    job.join(60000)
    assertFalse(job.isAlive)
    assertSorted(readLists(out), 800)
  }

  @Test(timeout = 60000)
  def iterationMergesUntilTheTargetSize(): Unit = {
    val sorted = new WindowAllListStrategy()
      .convertToListStream(MergeSort.env.addSource(new LimitedRandomIntSource(4000, Some(7L))), 10)
      .map(_.sorted)
    MergeSort.mergeWindowsIterate(sorted, 2, 2, new ReduceMergeStrategy, 10)
      .addSink(list => MergeSortTest.emitted.add(list))
    // executeAsync returns at once, so the test polls the static queue instead of waiting for the
    // job to finish.
    val client = MergeSort.env.executeAsync()
    // All 1000 Ints leave the iteration but for one list shorter than 40 waiting in a merge window
    while (MergeSortTest.emitted.asScala.map(_.size).sum <= 1000 - 40) Thread.sleep(200)
    client.cancel().get()
    MergeSortTest.emitted.asScala.foreach { list =>
      assertTrue(list.size >= 40)
      assertEquals(list.sorted, list)
    }
  }
}
