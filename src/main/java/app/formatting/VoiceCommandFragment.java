/*
 * Reads the command names and descriptions from resources and runs ValueCollector once for each
 * index of the names array to fill the item list. It returns a RecyclerView with a vertical linear
 * layout and a VoiceOrderAdapter over those items as the fragment's whole view.
 */
package app.formatting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.twspods.R;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**
 * The voice command list of the voice assistant: one row per command, with its quoted words and
 * what it does (built by {@link ValueCollector}, shown by {@link VoiceOrderAdapter}).
 */
public class VoiceCommandFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] names = getResources().getStringArray(R.array.melody_ui_voice_command_names);
        String[] descriptions = getResources().getStringArray(R.array.melody_ui_voice_command_descriptions);
        List<VoiceOrderAdapter.Item> items = new ArrayList<>();
        // Indices run from 0 to names.length - 1, so an empty names array adds no item and the
        // list stays empty.
        IntStream.range(0, names.length).forEach(new ValueCollector(this, names, items, descriptions));
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new VoiceOrderAdapter(items, true));
        return list;
    }
}
