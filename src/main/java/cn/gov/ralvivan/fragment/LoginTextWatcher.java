/*
 * Keeps the login button enabled only while the account holds 11 characters (spaces ignored) and
 * the password exactly 6. For the account field (type 1), it also regroups the text as 3-4-4. A
 * change to either field re-checks both, reading them from the page.
 */
package cn.gov.ralvivan.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class LoginTextWatcher implements TextWatcher
{
	final LoginPage page;
	
	public int type;
	
	public LoginTextWatcher(LoginPage page, int type)
	{
		this.page = page;
		this.type = type;
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		String account = page.accountEdit.getText().toString().replaceAll(" ", "").trim();
		String password = page.passwordEdit.getText().toString();
		if (TextUtils.isEmpty(password) || password.length() != 6 || account.length() != 11)
		{
			page.loginButton.setEnabled(false);
		}
		else
		{
			page.loginButton.setEnabled(true);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if (type == 1)
		{
			if (s == null || s.length() == 0)
				return;
			// 将账号按 3-4-4 位分组并以空格分隔
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < s.length(); i++)
			{
				// Spaces survive only at index 3 and 8. When a digit lands as the 4th or 9th
				// character, a space is put before it, so "1234" becomes "123 4".
				if (i == 3 || i == 8 || s.charAt(i) != ' ')
				{
					sb.append(s.charAt(i));
					if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ')
					{
						sb.insert(sb.length() - 1, ' ');
					}
				}
			}
			if (!sb.toString().equals(s.toString()))
			{
				int index = start + 1;
				if (sb.charAt(start) == ' ')
				{
					if (before == 0)
					{
						index++;
					}
					else
					{
						index--;
					}
				}
				else
				{
					if (before == 1)
					{
						index--;
					}
				}
				
				// setText re-enters this watcher, whose second pass finds the text already grouped
				// and changes nothing. The cursor is then moved to the end.
				page.accountEdit.setText(sb.toString());
				page.accountEdit.setSelection(sb.toString().length());
			}
		}
		else if (type == 2)
		{
			if (s == null || s.length() == 0)
				return;
		}
	}
}
