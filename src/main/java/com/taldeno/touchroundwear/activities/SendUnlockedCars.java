/*
 * Sends one text message over the Wear OS Data Layer to connected nodes, off the main thread.
 * doInBackground looks up the ids of connected nodes, then sends msg as UTF-8 bytes on msgPath to
 * each node in turn. It returns 1 at the first send that yields a result, 0 if every send fails,
 * and -1 when no node is found. Both Play services calls block through Tasks.await, which is why
 * they run inside the background method.
 */
package com.taldeno.touchroundwear.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;

class SendUnlockedCars extends AsyncTask<Void, Boolean, Integer> {
    final String msgPath;
    final String msg;
    private Context context;


    public SendUnlockedCars(Context context, String path, String msg) {
        this.context = context;
        this.msgPath = path;
        this.msg = msg;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // getNodes never returns null. A failed lookup gives an empty set, which leads to -1.
        Collection<String> nodes = getNodes();


        if (nodes != null && !nodes.isEmpty()) {
            for (String node : nodes) {
                int result = sendStartActivityMessage(node, msgPath, msg);

                // Stops at the first node that accepts the message. With three nodes where the
                // second send succeeds, the third node is never messaged.
                if (result == 1) {
                    return 1;
                }
            }
            return 0;
        }

        return -1;
    }


    @Override
    protected void onPostExecute(Integer result) {
        if (result == -1) {
        } else if (result == 0) {
        } else if (result == 1) {
        }
    }


    /**
     * Returns 1 when the send task completes with a non-null request id. It returns 0 for a null
     * node, a null result, a failed task or an interruption.
     */
    private int sendStartActivityMessage(String node, String msgPath, String msg) {

        if (node != null) {
            Task<Integer> sendMessageTask =
                    Wearable.getMessageClient(context)
                            .sendMessage(node, msgPath, msg.getBytes(StandardCharsets.UTF_8));

            try {
                // Block on a task and get the result synchronously (because this is on a background
                // thread).
                Integer result = Tasks.await(sendMessageTask);
                if (result != null) {
                    return 1;
                } else {
                    return 0;
                }


            } catch (ExecutionException exception) {
                Log.e("TestUpdate", "Task failed: " + exception);

                return 0;
            } catch (InterruptedException exception) {
                Log.e("TestUpdate", "Interrupt occurred: " + exception);

                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Collects ids in a HashSet, so a node reported twice gets only one message. If the lookup
     * fails, the set gathered so far, normally empty, is returned.
     */
    private Collection<String> getNodes() {
        HashSet<String> results = new HashSet<>();

        Task<List<Node>> nodeListTask =
                Wearable.getNodeClient(context).getConnectedNodes();

        try {
            // Block on a task and get the result synchronously (because this is on a background
            // thread).
            List<Node> nodes = Tasks.await(nodeListTask);

            for (Node node : nodes) {
                results.add(node.getId());
            }

        } catch (ExecutionException exception) {
            Log.e("TestUpdate", "Task failed: " + exception);

        } catch (InterruptedException exception) {
            Log.e("TestUpdate", "Interrupt occurred: " + exception);

        }

        return results;
    }


}
