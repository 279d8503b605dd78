/*
 * Lists the lessons of a playlist with title, course name and course image, and marks one lesson
 * as active with an indicator image. The isActive flag lives in each LessonDto, so both next and a
 * row tap clear every flag, set one, and redraw the whole list. A tap also hands the chosen lesson
 * and its position to the LessionActivity given to the constructor, through playlistItem.
 */
package com.quaravia.edu.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaravia.edu.LessionActivity;
import com.quaravia.edu.R;
import com.quaravia.edu._class.Const;
import com.quaravia.edu.dto.LessonDto;

import java.util.List;

public class LessionAdapter extends RecyclerView.Adapter<LessionAdapter.MyViewHolder> {

  private String TAG = "LessionAdapter";
  private Context context;
  private List<LessonDto> lessonDtoList;
  private LessionActivity in;


  public LessionAdapter(Context context, List<LessonDto> lessonDtoList, LessionActivity in) {
    this.context = context;
    this.lessonDtoList = lessonDtoList;
    this.in = in;
  }

  /**
   * Moves the active marker to index. index must lie within the list, or get throws
   * IndexOutOfBoundsException. A full redraw is used because the previously active row is not
   * tracked.
   */
  public void next(int index) {
    for (LessonDto dto : lessonDtoList)
      dto.isActive = false;
    lessonDtoList.get(index).isActive = true;
    notifyDataSetChanged();
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.lession_adapter_layout, parent, false);

    return new MyViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(final MyViewHolder holder, final int position) {
    final LessonDto lessonDto = lessonDtoList.get(position);

    holder.handler(lessonDto, position);
  }

  @Override
  public int getItemCount() {
    return lessonDtoList.size();
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_title, tv_course_name;
    public ImageView iv_active, iv;
    public LinearLayout layout_root;

    public MyViewHolder(View view) {
      super(view);
      iv_active = (ImageView) view.findViewById(R.id.iv_active);
      iv = (ImageView) view.findViewById(R.id.iv);
      tv_title = (TextView) view.findViewById(R.id.tv_title);
      tv_course_name = (TextView) view.findViewById(R.id.tv_course_name);
      layout_root = (LinearLayout) view.findViewById(R.id.layout_root);
    }

    public void handler(final LessonDto lessonDto, final int position) {

      // INVISIBLE rather than GONE keeps the indicator's space, so a row's layout does not shift
      // when it becomes active.
      iv_active.setVisibility(lessonDto.isActive ? View.VISIBLE : View.INVISIBLE);

      String _title = lessonDto.title;
      if (_title == null) _title = "";
      tv_title.setText(_title);

      String _course_name = lessonDto.course_name;
      if (_course_name == null) _course_name = "";
      tv_course_name.setText(_course_name);

      String course_avatar = lessonDto.course_avatar;
      if (course_avatar == null) course_avatar = "";
      Const.setAvatarFromURL(context, course_avatar, iv);

      layout_root.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // Clears the flag on every item before marking the tapped one, so exactly one lesson is
          // active afterwards; the activity is told only after the list has been redrawn.
          int n = lessonDtoList.size();
          for (int i = 0; i < n; i++) {
            LessonDto dto = lessonDtoList.get(i);
            if (dto.isActive)
              dto.isActive = false;
          }

          lessonDto.isActive = true;
          notifyDataSetChanged();

          in.playlistItem(lessonDto, position);
        }
      });
    }
  }


}
