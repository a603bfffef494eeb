/*
 * Builds and drives a form that moves a stock quantity between a credit holder account and a
 * common one. In mobile mode without a code table, refresh first shows an account verification
 * form; verifyAccount sends the request, and a 12235 or 13007 reply builds the transfer form
 * through setupView. The listener classes write outward, creditIndex, commonIndex and stockCode
 * into this page, and handleMessage reads them: a code query reply picks holder rows and asks for
 * the maximum quantity, and later replies show it. submitTransfer checks the input and opens a
 * confirmation dialog, while sendOrder submits from the selected rows and clears the entry fields.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.EntrustDialog;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.TradeMode;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.model.MaxQuantityInfo;
import com.melnero.gpad.trade.data.model.QueryResult;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

public final class GuaranteeTransferPage extends BaseLayout {
  /**
   * Index 0 is the outward direction, because DirectionSelectListener sets outward only for
   * position 0, so submitTransfer picks the dialog title with the same index.
   */
  private static String[] directions = { "信用转普通", "普通转信用" };
  private EditText accountEdit;
  private EditText passwordEdit;
  private Button btnConfirm;
  private Spinner direction;
  private Spinner creditHolderSpinner;
  private Spinner commonHolderSpinner;
  /**
   * Holder accounts from the session: column 0 is compared with the queried holder code and column
   * 1 labels the credit spinner; creditIndex selects the row.
   */
  private String[][] table;
  /**
   * Code table from the session: column 1 labels the common spinner and is sent by sendOrder,
   * while column 0 is matched against the queried holder code; commonIndex selects the row.
   */
  private String[][] table1;
  private TextView availableHeader;
  private TextView txtAvailable;
  private TextView commonHolderLabel;
  EditText stockCodeEdit;
  private TextView stkname;
  private EditText quantity;
  private Button btnTransfer;
  private String available;
  /**
   * Starts true to match the direction spinner's first entry; it picks the query type in
   * handleMessage and is passed negated to the transfer request.
   */
  boolean outward = true;
  int creditIndex = 0;
  int commonIndex = 0;
  private static String password;
  /**
   * Last complete six-character code seen by StockCodeWatcher, used for the maximum quantity
   * query.
   */
  String stockCode;

  public GuaranteeTransferPage(LinearLayout contentWrapper, TradeBaseActivity tradeActivity) {
    super(contentWrapper, tradeActivity);
  }

  /**
   * Replaces whatever the container shows with the transfer form and rebinds every view field, so
   * it can run again after verification or on each refresh.
   */
  private void setupView() {
    container.removeAllViews();
    LinearLayout layoutPage = (LinearLayout)inflater.inflate(R.layout.guarantee_transfer, null);
    container.addView(layoutPage, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    this.direction = ((Spinner)layoutPage.findViewById(R.id.spinner_direction));
    this.creditHolderSpinner = ((Spinner)layoutPage.findViewById(R.id.spinner_credit_stkholder));
    this.commonHolderSpinner = ((Spinner)layoutPage.findViewById(R.id.spinner_common_stkholder));
    this.stockCodeEdit = ((EditText)layoutPage.findViewById(R.id.edittext_stkcode));
    this.stkname = ((TextView)layoutPage.findViewById(R.id.textview_stkname));
    this.availableHeader = ((TextView)layoutPage.findViewById(R.id.textview_available_quantity_header));
    this.txtAvailable = ((TextView)layoutPage.findViewById(R.id.textview_available_quantity));
    this.quantity = ((EditText)layoutPage.findViewById(R.id.edittext_trade_quantity));
    this.btnTransfer = ((Button)layoutPage.findViewById(R.id.button_transfer));
    this.commonHolderLabel = ((TextView)layoutPage.findViewById(R.id.textview_common_stkholder));
    // Outside mobile mode the common holder choice is hidden, but sendOrder still reads table1 at
    // commonIndex.
    if (!TradeSession.isMobileMode()) {
      this.commonHolderSpinner.setVisibility(View.GONE);
      this.commonHolderLabel.setVisibility(View.GONE);
    }
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.activity, R.layout.spinner_dropdown_item, directions);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.direction.setAdapter(adapter);
    this.direction.setOnItemSelectedListener(new DirectionSelectListener(this));
    // With a null table the credit spinner gets no adapter and creditIndex keeps its last value;
    // the maximum quantity query is then skipped.
    this.table = TradeSession.getHolderAccounts();
    if (this.table != null) {
      String[] info = new String[this.table.length];
      for (int i = 0; i < this.table.length; i++) {
        info[i] = this.table[i][1];
      }
      ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(this.activity, R.layout.spinner_dropdown_item, info);
      arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.creditHolderSpinner.setAdapter(arrayadapter);
      this.creditHolderSpinner.setOnItemSelectedListener(new CreditHolderSelectListener(this));
    }
    this.table1 = TradeSession.getCodeTable();
    if (this.table1 != null) {
      String[] info = new String[this.table1.length];
      for (int i = 0; i < info.length; i++) {
        info[i] = this.table1[i][1];
      }
      ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(this.activity, R.layout.spinner_dropdown_item, info);
      arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.commonHolderSpinner.setAdapter(arrayadapter);
      this.commonHolderSpinner.setOnItemSelectedListener(new CommonHolderSelectListener(this));
    }
    // Capping input at six characters makes StockCodeWatcher's length check mean a complete code.
    this.stockCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
    this.stockCodeEdit.addTextChangedListener(new StockCodeWatcher(this));
    this.btnTransfer.setOnClickListener(new TransferClickListener(this));
  }

  /**
   * Outside mobile mode the form is built at once; in mobile mode it waits until a code table
   * exists and shows the account verification form until then.
   */
  @Override
  public final void refresh() {
    if (!TradeSession.isMobileMode()) {
      setupView();
    } else if (TradeSession.getCodeTable() == null) {
      this.container.removeAllViews();
      LinearLayout layoutVerificationPage = (LinearLayout)this.inflater.inflate(R.layout.guarantee_transfer_verification, null);
      this.accountEdit = ((EditText)layoutVerificationPage.findViewById(R.id.edittext_account));
      this.passwordEdit = ((EditText)layoutVerificationPage.findViewById(R.id.edittext_pwd));
      this.btnConfirm = ((Button)layoutVerificationPage.findViewById(R.id.button_confirm));
      // A non-empty cached account prefills the field and disables it, so only the password needs
      // typing.
      String cachedAccount = TradeSession.getPageToken();
      if (!cachedAccount.equals("")) {
        this.accountEdit.setText(cachedAccount);
        this.accountEdit.setEnabled(false);
      }
      this.btnConfirm.setOnClickListener(new VerifyClickListener(this));
      this.container.addView(layoutVerificationPage, new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    } else {
      setupView();
    }
  }

  /**
   * Every message first sets the trade type and is then dispatched on its what code; codes not
   * listed are ignored.
   */
  @Override
  public final void handleMessage(Message msg) {
    TradeSession.setTradeType(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES);
    switch (msg.what) {
    case 11100:
      ToastUtil.showMessage((String)msg.obj, this.activity);
      break;
    // Carries a QueryResult for the typed code: shows its name, picks the holder rows matching its
    // holder code, then asks for the transferable maximum.
    case 11103:
      QueryResult qinfo = (QueryResult)msg.obj;
      qinfo.getMarketCode();
      this.stkname.setText(qinfo.getStockName());
      String actcode = qinfo.getHolderCode();
      if (actcode != null) {
        // A value of -1 marks that no fallback row has matched yet; each fallback keeps the first
        // matching row.
        int defaultShholderIdx = -1;
        int defaultShholderIdx1 = -1;
        boolean found = false;
        boolean found1 = false;
        String[] stkTypes = TradeSession.getStockTypes();
        String[] tokens = TradeSession.getTokens();
        // Prefer the matching holder account flagged "1", otherwise the first matching one
        if (this.table1 != null) {
          for (int i = 0; i < this.table1.length; i++) {
            // The else pairs with the tokens test, so both branches run only for a matching code.
            // Example: codes A, B, A with tokens 0, 0, 1 and holder code A record fallback row 0,
            // then row 2 is flagged and chosen.
            if (actcode.equals(this.table1[i][0]))
              if (tokens[i].equals("1")) {
                this.commonHolderSpinner.setSelection(i);
                this.commonIndex = i;
                found = true;
                break;
              }
              else if (defaultShholderIdx1 == -1) {
                defaultShholderIdx1 = i;
              }
          }
        }
        if (this.table != null) {
          for (int i = 0; i < this.table.length; i++) {
            if (actcode.equals(this.table[i][0])) {
              // stkTypes is read by the same row index as table, so the two arrays must stay
              // parallel.
              if (stkTypes[i].equals("1")) {
                this.creditHolderSpinner.setSelection(i);
                this.creditIndex = i;
                found1 = true;
                break;
              }
              if (defaultShholderIdx == -1) {
                defaultShholderIdx = i;
              }
            }
          }
        }
        // Fallbacks apply only when no flagged row was found; with no match at all both spinners
        // keep their current rows.
        if ((!found) && (defaultShholderIdx1 != -1)) {
          this.commonHolderSpinner.setSelection(defaultShholderIdx1);
          this.commonIndex = defaultShholderIdx1;
        }
        if ((!found1) && (defaultShholderIdx != -1)) {
          this.creditHolderSpinner.setSelection(defaultShholderIdx);
          this.creditIndex = defaultShholderIdx;
        }
      }
      // Outward sends type "8" and inward sends "7". Both use the current credit row and the code
      // last stored by StockCodeWatcher; with no credit holder table there is none to ask for.
      if (this.table == null)
        break;
      // The credit row passes column 1 before column 0 here, the reverse of the order sendOrder
      // uses.
      if (this.outward)
        this.activity.getTradeRequests().queryMaxQuantity("8", this.table[this.creditIndex][1], this.table[this.creditIndex][0], this.stockCode, qinfo.getMarketCode()); else
        this.activity.getTradeRequests().queryMaxQuantity("7", this.table[this.creditIndex][1], this.table[this.creditIndex][0], this.stockCode, qinfo.getMarketCode());
      break;
    // Shows the message and resets the available quantity to its placeholder.
    case 12124:
      ToastUtil.showMessage((String)msg.obj, this.activity);
      this.txtAvailable.setText("-- 股");
      break;
    // Both codes finish verification: the session is marked logged in with the typed password, and
    // the transfer form replaces the verification form.
    case 12235:
    case 13007:
      TradeSession.setTradeType(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES);
      TradeSession.setLoggedIn();
      TradeSession.setPassword(this.passwordEdit.getText().toString());
      setupView();
      break;
    case 12125:
      // A null availableQuantity leaves the previous text shown.
      MaxQuantityInfo fund = (MaxQuantityInfo)msg.obj;
      this.available = fund.availableQuantity;
      if (this.available != null)
        this.txtAvailable.setText(this.available + " 股");
      break;
    case 12151:
      ToastUtil.showMessage((String)msg.obj, this.activity);
      break;
    // A String array: element 0 is the available quantity, and element 2 is an optional name used
    // only when present and non-empty.
    case 1111100:
      String[] info = (String[])msg.obj;
      String available = info[0];
      this.txtAvailable.setText(available + " 股");
      if ((info.length > 2) && (info[2] != null) && (!info[2].equals("")))
        this.stkname.setText(info[2]);
      break;
    default:
      break;
    }
  }

  /**
   * Only sends the code info request for a complete code; it changes no fields itself.
   */
  protected final void queryStock(String code)
  {
    this.activity.getTradeRequests().requestCodeInfo(code);
  }

  /**
   * Validates before confirming: an unparsable quantity, including an empty one, returns silently,
   * then a non-positive quantity or a code not six characters long each shows a message. Example:
   * quantity 100 and code 123456 pass and open the dialog.
   */
  protected final void submitTransfer() {
    int value;
    try {
      value = Integer.parseInt(this.quantity.getText().toString());
    } catch (NumberFormatException e) {
      e.printStackTrace();
      return;
    }
    String code = this.stockCodeEdit.getText().toString();
    if (value <= 0) {
      ToastUtil.showMessage("划转数量必须大于0，请重新输入。", this.activity);
      return;
    }
    if (code.length() != 6) {
      ToastUtil.showMessage("证券代码必须为6位。", this.activity);
      return;
    }
    // The dialog gets code 12151, a title and prompt chosen by direction, and the code, name and
    // quantity as shown on screen.
    new EntrustDialog(this.activity, 12151, this.outward ? directions[0] : directions[1], code, this.stkname.getText().toString(), String.valueOf(value), this.outward ? "确认转出？" : "确认转入？");
  }

  /**
   * Resets the result fields whenever the code is incomplete; the available text returns to its
   * placeholder.
   */
  protected final void clearFields() {
    this.txtAvailable.setText("-- 股");
    this.quantity.setText("");
    this.stkname.setText("");
  }

  @Override
  public final void onRelease() {
  }

  /**
   * Requires both tables to be non-null, since it indexes table at creditIndex and table1 at
   * commonIndex; the code and quantity are sent as typed text.
   */
  @Override
  public final void sendOrder()
  {
    this.activity.getTradeRequests().submitGuaranteeTransfer(!this.outward, this.table[this.creditIndex][0], this.table[this.creditIndex][1], this.stockCodeEdit.getText().toString(), this.quantity.getText().toString(), this.table1[this.commonIndex][1]);

    // Emptying the code also fires StockCodeWatcher, whose clearFields resets the name and
    // available quantity.
    if (this.stockCodeEdit != null) {
      this.stockCodeEdit.setText("");
      this.quantity.setText("");
    }
  }

  protected final void verifyAccount() {
    // The session's own (common) holder accounts become the code table that the common holder
    // spinner shows; the verification's reply replaces the holder accounts with the credit ones.
    TradeSession.setCodeTable(TradeSession.getHolderAccounts());
    // Tokens are copied from the stock types at the same time, which keeps them parallel with the
    // new code table for handleMessage's flag check.
    TradeSession.setTokens(TradeSession.getStockTypes());
    password = this.passwordEdit.getText().toString() + "";
    String accountName = this.accountEdit.getText().toString();
    // Nothing on screen changes here; the form is replaced when handleMessage receives 12235 or
    // 13007.
    this.activity.getTradeRequests().verifyCreditAccount(accountName, this.passwordEdit.getText().toString(), TradeSession.getSessionId(), "");
  }
}
