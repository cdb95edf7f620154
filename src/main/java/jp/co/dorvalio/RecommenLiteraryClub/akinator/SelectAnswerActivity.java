/*
 * Runs a five-step questionnaire, one activity instance per question, and passes the answer
 * categories and remaining face ids forward as intent extras. The number of answers so far picks
 * the step, its category name and its header image. The first four steps draw from all questions;
 * the last looks questions up by the earlier answers joined with commas. Each step shows a random
 * face that is then dropped from the list, and one of that step's questions at random. After the
 * last answer it opens DuringSearchActivity instead of another question.
 */
package jp.co.dorvalio.RecommenLiteraryClub.akinator;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.Util.LogUtil;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.dao.AkinatorQuestions;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.model.AkinatorQuestion;

/**
 * The face list and answer list come from the previous step's extras; nextActivityIsBookRecommend
 * is set once in onCreate and read when an answer button is tapped.
 */
public class SelectAnswerActivity extends HondaActivitiesSuperclass {
	// 全ての質問
	ArrayList<AkinatorQuestion> akinatorQuestions;
	// 顔として選択可能な顔のリスト
	ArrayList<Integer> canSelectFaceIds;
	// 次に表示する質問ID
	String nextQuestionId;
	// 選ばれた回答カテゴリのリスト
	ArrayList<String> selectedAnswerCategories;
	// nextActivityはブック選択かtrue、違うならfalse
	Boolean nextActivityIsBookRecommend = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// いつもの
		super.onCreate(savedInstanceState);
		setContentView(R.layout.honda_select_answer);

		// 質問カテゴリ一覧をセット
		ArrayList<String> questionCategoryNames = new ArrayList<String>();
		// The order is the step order: with n answers so far, entry n is the current category, and
		// the five entries give five questions.
		questionCategoryNames.add("question_category_1");
		questionCategoryNames.add("question_category_2");
		questionCategoryNames.add("question_category_3");
		questionCategoryNames.add("question_category_4");
		questionCategoryNames.add("question_category_5");
		
		// intentのデータ（主に選択されたカテゴリのリスト）を取得
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Keys match those startNextActivity puts; on the first screen there are no extras and
			// both lists start out null.
			selectedAnswerCategories = castToStringArray(extras.getSerializable("AkinatorSelectedAnswerCategories"));
			canSelectFaceIds = castToIntegerArray(extras.getSerializable("AkinatorCanSelectedFaceIds"));
		}
		
		// 可能な顔リストの取得
		if (canSelectFaceIds == null) {
			// Five faces for five questions, with one removed per step: step 1 starts with 5 and
			// passes on 4, and step 5 starts with 1 and passes an empty list to the search screen.
			canSelectFaceIds = new ArrayList<Integer>();
			canSelectFaceIds.add(R.drawable.honda_face1);
			canSelectFaceIds.add(R.drawable.honda_face2);
			canSelectFaceIds.add(R.drawable.honda_face3);
			canSelectFaceIds.add(R.drawable.honda_face4);
			canSelectFaceIds.add(R.drawable.honda_face5);
		}
		
		Random rnd = new Random();

		// 表情のうち、どの表情を使うのか選択する
		int selectFaceNum = 0;
		// nextInt(size) returns 0 to size-1; with one face left, index 0 is used without a draw.
		if (canSelectFaceIds.size() > 1) {
			// 残っている表情からランダムに選ぶ
			selectFaceNum = rnd.nextInt(canSelectFaceIds.size());
		}
		// 選ばれた表情をセット
		ImageView imageView = (ImageView) findViewById(R.id.akinatorSelectAnswerQuestionFaceImageView);
		// selectFaceNum is an int, so the remove below takes out the element at that index, not a
		// matching resource id.
		imageView.setImageResource(canSelectFaceIds.get(selectFaceNum));
		// 使った表情はリストから外す
		canSelectFaceIds.remove(selectFaceNum);

		// 選択した回答カテゴリがnullだったら、初期化
		if (selectedAnswerCategories == null) {
			// From here on, a count of 4 or more (five names minus one) marks the fifth and last
			// question, so answering it leads to the search screen.
			selectedAnswerCategories = new ArrayList<String>();
		}
		// nextActivityを選ぶ
		if (selectedAnswerCategories.size() >= questionCategoryNames.size() - 1) {
			// 終わりなので、次のactivityはtrue
			nextActivityIsBookRecommend = true;
		}
		
		// データ
		LogUtil.d("DATA", "selectedAnswerCategories.size() = " + selectedAnswerCategories.size() + ", data = " + selectedAnswerCategories.toString());
		// Counts up to the number of category names pass; otherwise it logs and returns with no
		// question, answers or listeners set.
		if (questionCategoryNames.size() >= selectedAnswerCategories.size()) {
			// 質問の一覧の大きさが選択されたカテゴリのリストの大きさと同じかそれ以上なら処理が出来る
			// そうじゃないなら、おかしい
			if (selectedAnswerCategories.size() >= questionCategoryNames.size() - 1) {
				// 最後の質問では、選択されたカテゴリをつないだキーで質問を取得する
				String selectedAnswerCategoriesKey = new String();
				// The key is built in answer order, so the answers ["a","b","c","d"] give
				// "a,b,c,d"; the first category is appended without a leading comma.
				for (String category : selectedAnswerCategories){
					// 先頭でない場合は,を足す
					if (!"".equals(selectedAnswerCategoriesKey)) {
						selectedAnswerCategoriesKey += ",";
					}
					// カテゴリを足すだけ足す
					selectedAnswerCategoriesKey += category;
					LogUtil.d("DATA", "selectedAnswerCategoriesKey = " + selectedAnswerCategoriesKey);
				}
				// 質問データをカテゴリから取得
				akinatorQuestions = AkinatorQuestions.getQuestionsByQuestionId(getResources(), selectedAnswerCategoriesKey);
			} else {
				// 全ての質問を取得
				akinatorQuestions = AkinatorQuestions.getQuestions(getResources());
			}
			
			// Logs whichever question list was loaded, the full set or the keyed set.
			LogUtil.d("DATA", akinatorQuestions.toString());
			
			// Holds only the questions of the current category, so two answers so far select
			// "question_category_3".
			ArrayList<AkinatorQuestion> questions = new ArrayList<AkinatorQuestion>();
			// 選択されたカテゴリの数から、現在の質問カテゴリを決める
			String currentCategoryName = questionCategoryNames.get(selectedAnswerCategories.size());
			
			// 質問リストを回して、カテゴリを判断する
			for (AkinatorQuestion akinatorQuestion : akinatorQuestions) {
				if (currentCategoryName.equals(akinatorQuestion.getCategory())) {
					// 現在のカテゴリを見つけた
					questions.add(akinatorQuestion);
				}
			}
			
			// ログ
			LogUtil.d("DATA", "questions.size() = " + questions.size());
			// With no matching question it returns before any text or listener is set, which
			// leaves the screen unanswerable.
			if (questions.size() < 1) {
				// おかしい
				Log.e("XML_ERROR", "Invalid xml string");
				return;
			}
			
			// 出題する質問を選択する（1問のみと確定している場合はそれをそのまま出す）
	        int questionPos = 0;
	        // A uniform random pick among the questions of this category.
	        if (questions.size() > 1) {
	            questionPos = rnd.nextInt(questions.size());
	        }
	        
			// 質問をそのままセットする
			setQuestionToView(questions.get(questionPos));

		} else {
			// おかしい
			Log.e("PG_ERROR", "Invalid source code");
			return;
		}
	}

	/*
	 * 質問をビューにセットするだけ
	 */
	private void setQuestionToView(final AkinatorQuestion question) {
		// ログ
		LogUtil.d("DATA", "setQuestionToView(question), question = " + question.toString());

		// タイトルイメージをセット
		ImageView questionTitleImageView = (ImageView)findViewById(R.id.akinatorSelectAnswerQuestionTitleImageView);
		// The answers so far plus one gives a step of 1 to 5, each with its own header image;
		// other values only log.
		int currentQuestionNum = selectedAnswerCategories.size() + 1;
		switch(currentQuestionNum) {
		case 1:
		    questionTitleImageView.setImageResource(R.drawable.header_first);
			break;
		case 2:
		    questionTitleImageView.setImageResource(R.drawable.header_second);
			break;
		case 3:
		    questionTitleImageView.setImageResource(R.drawable.header_third);
			break;
		case 4:
		    questionTitleImageView.setImageResource(R.drawable.header_fourth);
			break;
		case 5:
		    questionTitleImageView.setImageResource(R.drawable.header_fifth);
			break;
		default:
			Log.d("ERROR", "currentQuestionNum invalid");
			break;
		}

		// 問題文をセット
		TextView questionTextView = (TextView)findViewById(R.id.akinatorSelectAnswerQuestionText);
		questionTextView.setText(question.getText());

		// 回答は2つ以上必要
		if (question.getAnswers().size() < 2) {
			// おかしい
			Log.e("XML_ERROR", "Invalid xml string");
			return;
		}
		// 回答をセット
		final Button answerButton1 = (Button)findViewById(R.id.akinatorSelectAnswerQuestionButton1);
		// Only the first two answers are used; fewer than two logs and returns before any button
		// gets text or a listener.
		answerButton1.setText(question.getAnswers().get(0).getText());
		
		final Button answerButton2 = (Button)findViewById(R.id.akinatorSelectAnswerQuestionButton2);
		answerButton2.setText(question.getAnswers().get(1).getText());
		
		final LinearLayout answerLinearLayout = (LinearLayout)findViewById(R.id.akinatorSelectAnswerQuestionButtonsLinearLayout);
		
		// 回答の文字数で背景を変える
		// 極端に長いテキスト
		if (answerButton1.getText().length() > 8 || answerButton2.getText().length() > 8) {
			// The size is chosen from the longer of the two texts: over 8 characters is extralong,
			// over 5 long, 3 or more medium, and anything shorter short. So "はい" (2) and "いいえ" (3)
			// give medium.
			answerButton1.setBackgroundResource(R.drawable.honda_select_button_extralong);
			answerButton2.setBackgroundResource(R.drawable.honda_select_button_extralong);
			
			// The long styles stack the buttons vertically, with no margin above button 1 and a 20
			// margin above button 2.
			answerLinearLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, 0);
			answerButton1.setLayoutParams(layoutParams);
			answerButton1.setPadding(0, 0, 0, 0);
			// Button 2 gets its own params, so this 20 top margin stays off button 1.
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 20, 0, 0);
			answerButton2.setLayoutParams(layoutParams);
			answerButton2.setPadding(0, 0, 0, 0);
		// 長いテキスト
		} else if (answerButton1.getText().length() > 5 || answerButton2.getText().length() > 5) {
			// Same vertical layout as extralong, with only the background changed.
			answerButton1.setBackgroundResource(R.drawable.honda_select_button_long);
			answerButton2.setBackgroundResource(R.drawable.honda_select_button_long);

			answerLinearLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, 0);
			answerButton1.setLayoutParams(layoutParams);
			answerButton1.setPadding(0, 0, 0, 0);
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 20, 0, 0);
			answerButton2.setLayoutParams(layoutParams);
			answerButton2.setPadding(0, 0, 0, 0);
			
		// 普通の背景
		} else if (answerButton1.getText().length() >= 3 || answerButton2.getText().length() >= 3) {
			// Medium keeps the layout's own orientation and params and changes only the
			// background.
			answerButton1.setBackgroundResource(R.drawable.honda_select_button_medium);
			answerButton2.setBackgroundResource(R.drawable.honda_select_button_medium);
		// 短い
		} else {
			answerButton1.setBackgroundResource(R.drawable.honda_select_button_short);
			answerButton2.setBackgroundResource(R.drawable.honda_select_button_short);

			// Short buttons sit side by side, with a 30 right margin on button 1 and a 30 left
			// margin on button 2, giving a 60 gap.
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams1.setMargins(0, 0, 30, 0);
						
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.setMargins(30, 0, 0, 0);

			answerButton1.setLayoutParams(layoutParams1);
			answerButton2.setLayoutParams(layoutParams2);
		}
		
		// Each tap clones the current list before adding, so this screen's answers stay unchanged
		// and another tap sends this step's answers plus only its own choice.
		View.OnClickListener answer1ButtonClickListner = new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// ボタン1が選択された場合の処理
				String answerCategory = question.getAnswers().get(0).getAnswerCategory();
				// 選択された回答カテゴリリストをコピー
				ArrayList<String> newSelectedAnswerCategories = castToStringArray(selectedAnswerCategories.clone());
				// 今回選択された回答カテゴリをコピーしたリストに追加
				newSelectedAnswerCategories.add(answerCategory);
				// 次のactivityへ移動する
				startNextActivity(newSelectedAnswerCategories);
			}
		};
		// Same as button 1, using the second answer's category.
		View.OnClickListener answer2ButtonClickListner = new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// ボタン2が選択された場合の処理
				String answerCategory = question.getAnswers().get(1).getAnswerCategory();
				// 選択された回答カテゴリリストをコピー
				ArrayList<String> newSelectedAnswerCategories = castToStringArray(selectedAnswerCategories.clone());
				// 今回選択された回答カテゴリをコピーしたリストに追加
				newSelectedAnswerCategories.add(answerCategory);
				// 次のactivityへ移動する
				startNextActivity(newSelectedAnswerCategories);
			}
		};
		answerButton1.setOnClickListener(answer1ButtonClickListner);
		answerButton2.setOnClickListener(answer2ButtonClickListner);
	}
	
	/*
	 * 次のActivityに移動するだけ
	 */
	private void startNextActivity(ArrayList<String> newSelectedAnswerCategories) {
		// The flag was fixed in onCreate from the answer count before this step's answer was
		// added.
		if (nextActivityIsBookRecommend) {
			// おすすめ本の検索
			Intent intent = new Intent(SelectAnswerActivity.this, DuringSearchActivity.class);
			// Both branches send the face list after this screen removed its face, so the next
			// screen cannot repeat it.
			intent.setAction(Intent.ACTION_VIEW);
			// 選択された回答カテゴリリストを渡す
			intent.putExtra("AkinatorSelectedAnswerCategories", newSelectedAnswerCategories);
			// 顔表情のリストを渡す
			intent.putExtra("AkinatorCanSelectedFaceIds", canSelectFaceIds);
			// 検索画面でスタート
			startActivity(intent);
		} else {
			// 質問を選択する画面
			Intent intent = new Intent(SelectAnswerActivity.this, SelectAnswerActivity.class);
			// Another question starts as a new instance of this same activity, which reads the
			// longer answer list in its onCreate.
			intent.setAction(Intent.ACTION_VIEW);
			// 選択された回答カテゴリリストを渡す
			intent.putExtra("AkinatorSelectedAnswerCategories", newSelectedAnswerCategories);
			// 顔表情のリストを渡す
			intent.putExtra("AkinatorCanSelectedFaceIds", canSelectFaceIds);
			// 次の質問でスタート
			startActivity(intent);
		}
	}
}
