/*
 * Reads the premium flag once, when the adapter is created. Click listeners are set once per
 * holder in onCreateViewHolder and look up the row's position only when clicked. onBindViewHolder
 * applies the lock state each time a recycled holder shows a new row. Callers map the reported
 * position back to their own circuit list.
 */
package com.taldeno.shared.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.shared.R;

import java.util.List;

/**
 * Lists the circuits of the main menu. Each row has a best time and a race button that call back
 * with the row's position. A locked circuit shows a lock and, unless the user is premium, its
 * buttons are disabled.
 */
public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.ViewHolder> {

    public interface AdapterCallback {
        void onItemBestTimeClicked(Integer position);

        void onItemRaceClicked(Integer position);
    }

    private final List<CircuitItem> circuitItems;
    private final AdapterCallback adapterCallback;
    /**
     * Read once here; a later change to the saved flag is not seen until a new adapter is created.
     */
    private final boolean isPremiumUser;

    public MainMenuAdapter(Context context, List<CircuitItem> circuitItems, AdapterCallback adapterCallback) {
        this.circuitItems = circuitItems;
        this.adapterCallback = adapterCallback;
        this.isPremiumUser = new SaveHelper(context).getIsPremiumUser();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circuit, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Reading the position at click time keeps it right after rows move. During a layout
        // change it can be RecyclerView.NO_POSITION (-1), which is passed on as is.
        holder.bestTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterCallback.onItemBestTimeClicked(holder.getAdapterPosition());
            }
        });
        holder.raceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterCallback.onItemRaceClicked(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    /**
     * Premium unlocks every circuit: no lock and both buttons enabled.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CircuitItem item = circuitItems.get(position);
        // A locked item shows unlocked for a premium user, and an unlocked item is never locked.
        boolean locked = item.isLocked() && !isPremiumUser;
        holder.circuitImage.setImageResource(item.getImage());
        holder.circuitName.setText(item.getName());
        // Both states are set every time because holders are recycled, so a lock left by an
        // earlier row is cleared.
        holder.lockImage.setVisibility(locked ? View.VISIBLE : View.GONE);
        holder.bestTimeButton.setEnabled(!locked);
        holder.raceButton.setEnabled(!locked);
    }

    @Override
    public int getItemCount() {
        return circuitItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView circuitImage;
        final ImageView lockImage;
        final TextView circuitName;
        final Button bestTimeButton;
        final Button raceButton;

        ViewHolder(View view) {
            super(view);
            circuitImage = view.findViewById(R.id.circuit_image);
            lockImage = view.findViewById(R.id.circuit_lock);
            circuitName = view.findViewById(R.id.circuit_name);
            bestTimeButton = view.findViewById(R.id.best_time_button);
            raceButton = view.findViewById(R.id.race_button);
        }
    }
}
