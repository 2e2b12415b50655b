/*
 * Lists favourite bus lines passed in through the intent, one row per distinct line name, and
 * opens that line's route diagram in H5Activity when a row is tapped. onCreate reads the
 * serialized list, removes repeated names with norepeat, and binds the result through the inner
 * adapter. The adapter reads norepeat for its count, its texts and its click URLs. For each row it
 * also looks up the matching Line record in the LitePal database to show first and last times and
 * end stations. onResume registers the screen as the application's current activity.
 */
package com.cymeto.suqianbus.trip;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.CollectResponse;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.trip.bean.Line;
import com.cymeto.suqianbus.utils.StatusBarUtil;

import java.util.List;

import org.litepal.LitePal;

public class CollectLineActivity extends AppCompatActivity {
    private ImageButton acol_ib_back;                  //返回
    private RecyclerView acol_rv_collect;                  //收藏列表
    private CollctionLineAdapter collctionLineAdapter;   //收藏列表的适配器
    /**
     * After onCreate this is the same object as norepeat, because norepeat() removes entries in
     * place instead of copying.
     */
    private List<CollectResponse.Collect> mItemList;     //传过来的list
    private List<CollectResponse.Collect> norepeat;      //过滤重后的列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_line);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white),0);
        StatusBarUtil.setLightMode(this);
        //获取传过来的list
        mItemList = (List<CollectResponse.Collect>) getIntent().getSerializableExtra("list");

        acol_ib_back=findViewById(R.id.acol_ib_back);
        acol_ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Must run before the adapter is attached, because getItemCount and onBindViewHolder index
        // into norepeat.
        norepeat = norepeat(mItemList);
        acol_rv_collect = findViewById(R.id.acol_rv_collect);
        collctionLineAdapter = new CollctionLineAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        acol_rv_collect.setLayoutManager(layoutManager);
        acol_rv_collect.setAdapter(collctionLineAdapter);


    }

    /**
     * 对收藏列表的收藏线路名
     * 重复的去掉，留一个
     * @param mItemList 所有的收藏列表
     */
    public List<CollectResponse.Collect> norepeat(List<CollectResponse.Collect> mItemList) {
        // No copy is made: duplicates are removed from the caller's list, and that same list is
        // returned.
        List<CollectResponse.Collect> noRepeat_list = mItemList;
        // Keeps the first entry of each object_name and drops later ones. After remove(j), j--
        // makes the next pass recheck index j, which now holds the following item. Example: names
        // [A, B, A, A]. With i=0 it removes index 2, j returns to 2, it removes the second A, and
        // [A, B] is left.
        for (int i=0;i<noRepeat_list.size();i++){
            for (int j=i+1;j<noRepeat_list.size();j++){
                if (noRepeat_list.get(i).getObject_name().equals(noRepeat_list.get(j).getObject_name())){
                    noRepeat_list.remove(j);
                    j--;
                }
            }
        }
        return noRepeat_list;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Records this screen as the app's current activity each time it comes to the foreground.
        SuqianApplication.setCurrentAcitivty(this);
    }
    //收藏列表的适配器
    private class CollctionLineAdapter extends RecyclerView.Adapter<CollctionLineAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, so RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_block_collect_line, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
                // A new listener is set on each bind and replaces the one from the row's previous
                // position. The final position captured here is the index at bind time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

            SuqianApplication application = (SuqianApplication) getApplicationContext();
                    //跳到站点的路线图
                    Intent intent = new Intent(CollectLineActivity.this, H5Activity.class);
                    intent.putExtra(getString(R.string.args_flag),
                            getResources().getInteger(R.integer.flag_line));
                            // Path form is
                            // <h5Url2>bus-sketch/<object_id>/1/<station_id>/<object_name>/0. For
                            // example, object_id 12, station_id 305 and name 3路 give
                            // …bus-sketch/12/1/305/3路/0.
                            intent.putExtra(getString(R.string.args_url), application.getH5Url2() + "bus-sketch/" +
                                    norepeat.get(position).getObject_id() +
                                    "/1" + "/" +norepeat.get(position).getStation_id()+"/"+
                                    norepeat.get(position).getObject_name()+"/0");

                            startActivity(intent);
                    }
                });



            // The name is set before the Line lookup, so it shows even when no Line row matches.
            holder.ibcl_name.setText(norepeat.get(position).getObject_name());

            // The local Line table may have no row for this id, so line can be null. The
            // NullPointerException catch then leaves the time and station fields as they were.
            Line line = LitePal.where("line_id = ?", norepeat.get(position).getObject_id()).findFirst(Line.class);
            //当没有更新数据出现的空就不崩溃了
            try {
                holder.ibcl_origin_time.setText("首：" + line.getFirst_sx_time());
                holder.ibcl_end_time.setText("末：" + line.getLast_sx_time());
                holder.ibcl_origin_station.setText(line.getFirst_sx_station());
                holder.ibcl_end_station.setText(line.getLast_sx_station());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }



        }


        @Override
        public int getItemCount() {
            // Counts the deduplicated list, which matches the indexes used in onBindViewHolder and
            // the click URLs.
            return norepeat.size();
        }

        /**
         * Holds the five text views of item_block_collect_line. They are looked up once per
         * inflated row and reused on every rebind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView ibcl_name;//线路名
            private final TextView ibcl_origin_time;//首班车时间
            private final TextView ibcl_end_time;//末班车时间
            private final TextView ibcl_origin_station;//起点名
            private final TextView ibcl_end_station;//终点名


            public ViewHolder(View itemView) {
                super(itemView);
                ibcl_name = itemView.findViewById(R.id.ibcl_name);
                ibcl_origin_time = itemView.findViewById(R.id.ibcl_origin_time);
                ibcl_end_time = itemView.findViewById(R.id.ibcl_end_time);
                ibcl_origin_station = itemView.findViewById(R.id.ibcl_origin_station);
                ibcl_end_station = itemView.findViewById(R.id.ibcl_end_station);

            }

        }
    }
}
